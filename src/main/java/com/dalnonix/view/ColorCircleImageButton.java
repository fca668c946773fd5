/*
 * An ImageButton with a circular background tinted by a color, plus a ripple set up through
 * RippleCircleDrawable. The color comes from the color attribute, white when unset, and can be
 * changed later with setColoring. A measure mode can make the button square by reusing one
 * dimension's spec for both.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleCircleDrawable;

public class ColorCircleImageButton extends ImageButton {
	
	public static final int MODE_NONE = -1;
	public static final int MODE_WIDTH = 0;
	public static final int MODE_HEIGHT = 1;
	
	private int mode;
	
	public ColorCircleImageButton(Context context) {
		this(context, null);
	}
	
	public ColorCircleImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ColorCircleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// The tint is white when unset.
		setColoring(attributes.getColor(R.styleable.com_dalnonix_color, Color.WHITE));
		setMode(attributes.getInt(R.styleable.com_dalnonix_measureMode, MODE_NONE));
		attributes.recycle();
		
	}
	
	/**
	 * Reloads the circle shape on each call and multiplies the given color into it, so the result
	 * depends on the shape's own colors. The ripple is set up only after the background has been
	 * replaced.
	 */
	public void setColoring(int color) {
		setBackgroundResource(R.drawable.shape_circle);
		getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		RippleCircleDrawable.create(this, getResources().getColor(R.color.ripple_dark));
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch(mode) {
			
			default: {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				break;
			}
			
			// The width spec is passed as the height too, so the button is as tall as it is wide.
			// MODE_HEIGHT does the reverse, and any other mode measures normally.
			case MODE_WIDTH: {
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				break;
			}
			
			case MODE_HEIGHT: {
				super.onMeasure(heightMeasureSpec, heightMeasureSpec);
				break;
			}
			
		}
	}
	
}
