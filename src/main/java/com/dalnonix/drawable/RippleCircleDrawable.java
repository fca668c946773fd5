package com.dalnonix.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;

/**
 * Round pressed ripple over a view's present background, on API 21 and later.
 */
public class RippleCircleDrawable {
	
	public static void create(View view, int color) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setBackground(new android.graphics.drawable.RippleDrawable(ColorStateList.valueOf(color), view.getBackground(), new ShapeDrawable(new OvalShape())));
		}
		
	}
	
}
