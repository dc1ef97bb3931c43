/*
 * Screen helpers for tablet layouts: a column count never below one, and a check that the screen
 * size class is large or bigger.
 */
package com.brideno.refactor.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class UtilityTablet {
    /**
     * At least one column, also on screens narrower than one thumbnail.
     */
    public static int calculateNumberOfColumns(Resources resources) {
        return Math.max(1, CalculateColumn.calculateNumberOfColumns(resources));
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the size bits; both LARGE and XLARGE compare at or above LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
