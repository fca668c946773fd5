package com.dalnonix.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar linked to a ColorPicker. The pointer's place on the bar, from 0 at the left to 1
 * at the right, stands for one part of the picker's colour; a touch moves it and changes the
 * picker's colour.
 */
abstract class ColorBar extends View {
	
	ColorPicker picker;
	
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float pointerRadius;
	
	ColorBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		pointerRadius = 12 * getResources().getDisplayMetrics().density;
		
	}
	
	/** The place of the picker's colour on the bar. */
	abstract float getPosition();
	
	/** Sets the picker's colour to the one at that place. */
	abstract void setPosition(float position);
	
	/** The colours from the left end to the right end, for the picker's present colour. */
	abstract int[] getColors();
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		setMeasuredDimension(resolveSize((int) (pointerRadius * 20), widthMeasureSpec),
				resolveSize((int) (pointerRadius * 2), heightMeasureSpec));
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		float left = pointerRadius, right = getWidth() - pointerRadius, cy = getHeight() / 2f;
		barPaint.setShader(new LinearGradient(left, 0, right, 0, getColors(), null, Shader.TileMode.CLAMP));
		canvas.drawRect(left, cy - pointerRadius / 3, right, cy + pointerRadius / 3, barPaint);
		ColorPicker.drawPointer(canvas, pointerPaint, left + getPosition() * (right - left), cy, pointerRadius,
				picker.getColor());
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			
			getParent().requestDisallowInterceptTouchEvent(true);
			float position = (event.getX() - pointerRadius) / (getWidth() - 2 * pointerRadius);
			setPosition(Math.max(0, Math.min(1, position)));
			picker.changed();
			
		}
		return true;
		
	}
	
}
