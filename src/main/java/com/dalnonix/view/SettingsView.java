/*
 * A plain settings row from view_settings with a title and a subtitle, on a light ripple. The
 * title and subtitle come from attributes or from setText and setSubtext, and setting either one
 * also makes it visible.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleDrawable;

public class SettingsView extends FrameLayout {
	
	private TypefaceTextView text, subtext;
	
	public SettingsView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings, this);
		
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// An unset title or subtitle keeps the visibility the layout gives it.
		String textString = attributes.getString(R.styleable.com_dalnonix_title);
		if(textString != null) {
			
			setText(textString);
			
		}
		String subtextString = attributes.getString(R.styleable.com_dalnonix_subtitle);
		if(subtextString != null) {
			
			setSubtext(subtextString);
			
		}
		attributes.recycle();
		
	}
	
	public void setText(String text) {
		
		this.text.setText(text);
		// Nothing in this class hides the title again once it is shown.
		this.text.setVisibility(View.VISIBLE);
		
	}
	
	public void setSubtext(String subtext) {
		
		this.subtext.setText(subtext);
		// Follows the same rule as setText: once shown, the subtitle is never hidden by this
		// class.
		this.subtext.setVisibility(View.VISIBLE);
		
	}
	
}
