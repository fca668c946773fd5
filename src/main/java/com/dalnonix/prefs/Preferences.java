package com.dalnonix.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences. Colours and dimensions fall back to resources when nothing
 * is saved under the key.
 */
public class Preferences {
	
	private Context context;
	private SharedPreferences prefs;
	
	public Preferences(Context context) {
		
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
	}
	
	public boolean getBool(String key, boolean defValue) {
		
		return prefs.getBoolean(key, defValue);
		
	}
	
	public int getInt(String key, int defValue) {
		
		return prefs.getInt(key, defValue);
		
	}
	
	public float getFloat(String key, float defValue) {
		
		return prefs.getFloat(key, defValue);
		
	}
	
	public int getColor(String key, int colorRes) {
		
		return prefs.getInt(key, context.getResources().getColor(colorRes));
		
	}
	
	/**
	 * The saved size in pixels, else the dimension resource in pixels.
	 */
	public int getDimension(String key, int dimenRes) {
		
		return prefs.getInt(key, context.getResources().getDimensionPixelSize(dimenRes));
		
	}
	
	/**
	 * The saved font size, else the dimension resource divided by the density.
	 */
	public int getFontSize(String key, int dimenRes) {
		
		return prefs.getInt(key, (int) (context.getResources().getDimension(dimenRes) / context.getResources().getDisplayMetrics().density));
		
	}
	
	public void save(String key, boolean value) {
		
		prefs.edit().putBoolean(key, value).apply();
		
	}
	
	public void save(String key, int value) {
		
		prefs.edit().putInt(key, value).apply();
		
	}
	
	public void save(String key, float value) {
		
		prefs.edit().putFloat(key, value).apply();
		
	}
	
}
