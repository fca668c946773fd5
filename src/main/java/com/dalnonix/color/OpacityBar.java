package com.dalnonix.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar for the alpha of the picker's colour, transparent at the left.
 */
public class OpacityBar extends ColorBar {
	
	public OpacityBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	@Override
	float getPosition() {
		
		return picker.alpha / 255f;
		
	}
	
	@Override
	void setPosition(float position) {
		
		picker.alpha = Math.round(position * 255);
		
	}
	
	@Override
	int[] getColors() {
		
		int color = Color.HSVToColor(picker.hsv);
		return new int[] {color & 0x00ffffff, color};
		
	}
	
}
