package com.dalnonix.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from the assets' fonts folder, each loaded once.
 */
public class TypefaceUtils {
	
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
	
	/**
	 * The font assets/fonts/&lt;name&gt;.ttf.
	 */
	public static Typeface get(Context context, String name) {
		
		Typeface typeface = cache.get(name);
		if(typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
			cache.put(name, typeface);
		}
		return typeface;
		
	}
	
}
