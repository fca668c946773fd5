/*
 * Reads and writes the saturation in the picker's shared hsv array. The place on the bar is used
 * directly as the saturation, since both run from 0 to 1.
 */
package com.dalnonix.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar for the saturation of the picker's colour, grey at the left.
 */
public class SaturationBar extends ColorBar {
	
	public SaturationBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	@Override
	float getPosition() {
		
		return picker.hsv[1];
		
	}
	
	@Override
	void setPosition(float position) {
		
		picker.hsv[1] = position;
		
	}
	
	@Override
	int[] getColors() {
		
		float[] hsv = picker.hsv;
		// Both ends keep the present hue and value, so the gradient is redrawn to follow them.
		return new int[] {Color.HSVToColor(new float[] {hsv[0], 0, hsv[2]}), Color.HSVToColor(new float[] {hsv[0], 1, hsv[2]})};
		
	}
	
}
