package com.dalnonix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {
	
	/**
	 * Null for null, a BitmapDrawable's own bitmap, else the drawable drawn at its intrinsic size.
	 */
	public static Bitmap getBitmapFromDrawable(Drawable drawable) {
		
		if(drawable == null) {
			return null;
		}
		if(drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
		
	}
	
	/**
	 * The centred square of the bitmap, as wide as its shorter side.
	 */
	public static Bitmap getSquare(Bitmap bitmap) {
		
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		
	}
	
	/**
	 * The bitmap in ARGB_8888, copied when it has another config.
	 */
	public static Bitmap getCorrection(Bitmap bitmap) {
		
		if(bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		
	}
	
}
