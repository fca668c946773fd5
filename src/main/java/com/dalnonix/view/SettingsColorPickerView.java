/*
 * A deprecated settings row that hosts a ColorPicker with four optional companion bars from
 * view_settings_color_picker. Each bar is shown and linked to the picker only when its boolean
 * attribute is true. Bars left off keep the layout's visibility and stay unlinked. After setup,
 * colors and listeners go straight to the picker.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnonix.R;
import com.dalnonix.color.ColorPicker;
import com.dalnonix.color.OpacityBar;
import com.dalnonix.color.SVBar;
import com.dalnonix.color.SaturationBar;
import com.dalnonix.color.ValueBar;

@Deprecated
public class SettingsColorPickerView extends FrameLayout {
	
	private ColorPicker picker;
	private OpacityBar opacityBar;
	private SaturationBar saturationBar;
	private SVBar svBar;
	private ValueBar valueBar;
	
	public SettingsColorPickerView(Context context) {
		
		this(context, null);
		
	}
	
	public SettingsColorPickerView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
		
	}
	
	public SettingsColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.view_settings_color_picker, this);
		
		picker = (ColorPicker) findViewById(R.id.picker);
		opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
		svBar = (SVBar) findViewById(R.id.svbar);
		valueBar = (ValueBar) findViewById(R.id.valuebar);
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// The bar attributes enable the opacity, saturation, SV and value bars. All of them default
		// to off.
		if(attributes.getBoolean(R.styleable.com_dalnonix_opacityBar, false)) {
			opacityBar.setVisibility(View.VISIBLE);
			// Bars can be linked only here; no method of this class adds one later.
			picker.addOpacityBar(opacityBar);
		}
		if(attributes.getBoolean(R.styleable.com_dalnonix_saturationBar, false)) {
			saturationBar.setVisibility(View.VISIBLE);
			picker.addSaturationBar(saturationBar);
		}
		if(attributes.getBoolean(R.styleable.com_dalnonix_svBar, false)) {
			svBar.setVisibility(View.VISIBLE);
			picker.addSVBar(svBar);
		}
		if(attributes.getBoolean(R.styleable.com_dalnonix_valueBar, false)) {
			valueBar.setVisibility(View.VISIBLE);
			picker.addValueBar(valueBar);
		}
		attributes.recycle();
		
		// Runs once per construction, after any bars have been linked.
		picker.setShowOldCenterColor(false);
		
	}
	
	/**
	 * Forwards to the picker and changes no bar visibility or link.
	 */
	public void setColor(int color) {
		
		picker.setColor(color);
		
	}
	
	/**
	 * The picker holds the listener; this class keeps no copy.
	 */
	public void setOnColorChangeListener(ColorPicker.OnColorChangedListener listener) {
		
		picker.setOnColorChangedListener(listener);
		
	}
	
}
