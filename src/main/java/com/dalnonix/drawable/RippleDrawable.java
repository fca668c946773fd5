package com.dalnonix.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Pressed ripple over a view's present background, on API 21 and later.
 */
public class RippleDrawable {
	
	/**
	 * The ripple is bounded by the background, or by the view's rectangle when it has none.
	 */
	public static void create(View view, int color) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable background = view.getBackground();
			Drawable mask = background == null ? new ColorDrawable(Color.WHITE) : null;
			view.setBackground(new android.graphics.drawable.RippleDrawable(ColorStateList.valueOf(color), background, mask));
		}
		
	}
	
}
