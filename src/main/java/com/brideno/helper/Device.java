/*
 * Gives the screen's width and height in pixels, read from the context's display metrics.
 */
package com.brideno.helper;

import android.content.Context;

public class Device {
    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightDevice(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
