package com.dalnonix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox whose box is tinted by setColor, on API 21 and later.
 */
public class ColorCheckBox extends CheckBox {
	
	public ColorCheckBox(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	public void setColor(int color) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setButtonTintList(ColorStateList.valueOf(color));
		}
		
	}
	
}
