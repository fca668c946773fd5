package com.dalnonix.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar for the value of the picker's colour, black at the left.
 */
public class ValueBar extends ColorBar {
	
	public ValueBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	@Override
	float getPosition() {
		
		return picker.hsv[2];
		
	}
	
	@Override
	void setPosition(float position) {
		
		picker.hsv[2] = position;
		
	}
	
	@Override
	int[] getColors() {
		
		float[] hsv = picker.hsv;
		return new int[] {Color.BLACK, Color.HSVToColor(new float[] {hsv[0], hsv[1], 1})};
		
	}
	
}
