package com.dalnonix.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar for the saturation and value together: white at the left, the pure hue in the middle and
 * black at the right. The left half sets the saturation at full value, the right half the value
 * at full saturation.
 */
public class SVBar extends ColorBar {
	
	public SVBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	@Override
	float getPosition() {
		
		float[] hsv = picker.hsv;
		return hsv[2] < 1 ? 1 - hsv[2] / 2 : hsv[1] / 2;
		
	}
	
	@Override
	void setPosition(float position) {
		
		picker.hsv[1] = Math.min(1, position * 2);
		picker.hsv[2] = Math.min(1, 2 - position * 2);
		
	}
	
	@Override
	int[] getColors() {
		
		return new int[] {Color.WHITE, Color.HSVToColor(new float[] {picker.hsv[0], 1, 1}), Color.BLACK};
		
	}
	
}
