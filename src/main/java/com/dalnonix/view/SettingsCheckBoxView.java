/*
 * A settings row built from view_settings_checkbox: a colored checkbox with a title and a
 * subtitle, on a light ripple. A click anywhere on the row flips the checkbox, which notifies the
 * listener registered through setOnCheckedChangeListener. That listener is also kept here so
 * setChecked can call it directly. "Activated" is redefined to mean whether the checkbox itself
 * takes taps.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.drawable.RippleDrawable;

public class SettingsCheckBoxView extends FrameLayout {
	
	private ColorCheckBox checkbox;
	private TypefaceTextView text, subtext;
	
	/**
	 * The same listener as the checkbox's, kept so setChecked can invoke it directly.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	
	public SettingsCheckBoxView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsCheckBoxView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings_checkbox, this);
		
		checkbox = (ColorCheckBox) findViewById(R.id.checkbox);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Goes through the checkbox's setChecked, so a checked-change listener on the
				// checkbox hears row taps too.
				checkbox.setChecked(!checkbox.isChecked());
				
			}
			
		});
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		setColor(attributes.getColor(R.styleable.com_dalnonix_color, Color.WHITE));
		// When the title or subtitle is unset, that view keeps the visibility the layout gives it.
		String textString = attributes.getString(R.styleable.com_dalnonix_title);
		if(textString != null) {
			text.setText(textString);
			text.setVisibility(View.VISIBLE);
		}
		String subtextString = attributes.getString(R.styleable.com_dalnonix_subtitle);
		if(subtextString != null) {
			subtext.setText(subtextString);
			subtext.setVisibility(View.VISIBLE);
		}
		attributes.recycle();
		
	}
	
	/**
	 * Reports the checkbox's clickability, not the View's activated state.
	 */
	@Override
	public boolean isActivated() {
		
		return checkbox.isClickable();
		
	}
	
	@Override
	public void setActivated(boolean activated) {
		
		// Only taps on the checkbox itself are affected; the row click handler above still toggles
		// it.
		checkbox.setClickable(activated);
		
	}
	
	public boolean isChecked() {
		
		return checkbox.isChecked();
		
	}
	
	/**
	 * With fireListener true, the listener gets the requested state before the checkbox changes,
	 * even when that state equals the current one. A null listener skips the call.
	 */
	public void setChecked(boolean isChecked, boolean fireListener) {
		
		if(fireListener && listener != null) {
			
			listener.onCheckedChanged(checkbox, isChecked);
			
		}
		
		checkbox.setChecked(isChecked);
		
	}
	
	public void setColor(int color) {
		
		checkbox.setColor(color);
		
	}
	
	public void setTextColor(int color) {
		
		text.setTextColor(color);
		
	}
	
	public void setSubtextColor(int color) {
		
		subtext.setTextColor(color);
		
	}
	
	/**
	 * Passing null clears both the stored listener and the checkbox's listener.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		
		this.listener = listener;
		checkbox.setOnCheckedChangeListener(listener);
		
	}
	
}
