/*
 * Reads the size of an activity's display through its window manager.
 */
package com.brideno.core;

import android.app.Activity;
import android.util.DisplayMetrics;

public class LVAButtonGroup {

    /** Returns {widthPx, heightPx} of the activity's display. */
    public static int[] getScreenSize(Activity activity) {
        // Filled from the default display in raw pixels, so callers get no density conversion.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
