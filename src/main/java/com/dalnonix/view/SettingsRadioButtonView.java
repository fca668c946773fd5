/*
 * A settings row from view_settings_radiobutton: a colored radio button with a title and a
 * subtitle, on a light ripple. Tapping the row flips the button, so a second tap unchecks a
 * checked row. There is no group logic here. The listener is attached only to the radio button, so
 * it hears both row taps and setChecked calls.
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

public class SettingsRadioButtonView extends FrameLayout {
	
	private ColorRadioButton radiobutton;
	private TypefaceTextView text, subtext;
	
	public SettingsRadioButtonView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsRadioButtonView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsRadioButtonView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings_radiobutton, this);
		
		radiobutton = (ColorRadioButton) findViewById(R.id.radiobutton);
		text = (TypefaceTextView) findViewById(R.id.text);
		subtext = (TypefaceTextView) findViewById(R.id.subtext);
		
		RippleDrawable.create(this, getResources().getColor(R.color.ripple_light));
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Flips the state, unlike a plain radio button, which stays on once checked.
				radiobutton.setChecked(!radiobutton.isChecked());
				
			}
			
		});
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// The color attribute defaults to white.
		setColor(attributes.getColor(R.styleable.com_dalnonix_color, Color.WHITE));
		// The title and subtitle are each shown only when set.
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
	
	public boolean isChecked() {
		
		return radiobutton.isChecked();
		
	}
	
	/**
	 * Takes the same path as a row tap, so the listener sees programmatic changes too.
	 */
	public void setChecked(boolean isChecked) {
		
		radiobutton.setChecked(isChecked);
		
	}
	
	public void setColor(int color) {
		
		radiobutton.setColor(color);
		
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		
		radiobutton.setOnCheckedChangeListener(listener);
		
	}
	
}
