/*
 * Tells whether the device runs API level 17 or later.
 */
package com.dalnonix.utils;

import android.os.Build;

public class DeviceUtils {
	
	public static boolean hasJellyBeanMR1Api() {
		
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
		
	}
	
}
