package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is drawn in the colour given to setColor.
 */
public class ColorImageView extends ImageView {
	
	public ColorImageView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	public void setColor(int color) {
		
		setColorFilter(color);
		
	}
	
}
