/*
 * Static helpers that read the context's display metrics again on every call instead of keeping a
 * value.
 */
package com.dalnonix.dashdow.utils;

import android.content.Context;

/**
 * Display measures in pixels, taken from the context's current display metrics.
 */
public class Utils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getCenterX(Context context) {
        // Integer halving rounds down, so a width of 1081 gives 540.
        return getDisplayWidth(context) / 2;
    }

    public static int getCenterY(Context context) {
        return getDisplayHeight(context) / 2;
    }

}
