package com.dalnonix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose progress and thumb are tinted by setColor, on API 21 and later.
 */
public class ColorSeekBar extends SeekBar {
	
	public ColorSeekBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	public void setColor(int color) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setProgressTintList(ColorStateList.valueOf(color));
			setThumbTintList(ColorStateList.valueOf(color));
		}
		
	}
	
}
