package com.dalnonix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton whose button is tinted by setColor, on API 21 and later.
 */
public class ColorRadioButton extends RadioButton {
	
	public ColorRadioButton(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	public void setColor(int color) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setButtonTintList(ColorStateList.valueOf(color));
		}
		
	}
	
}
