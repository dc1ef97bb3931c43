/*
 * Works out how many thumbnail columns fit across the screen and caches the count in one static
 * instance until resetNumberOfColumns clears it. Each column needs at least 280
 * density-independent pixels. Portrait divides the shorter screen side by that width, and
 * landscape divides the longer side.
 */
package com.brideno.refactor.tablet;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVATabUtilities;

class CalculateColumn {
    /**
     * The orientation is read only when this instance is built, so the cached count stays the same
     * until resetNumberOfColumns runs.
     */
    private static CalculateColumn instance = null;
    final int numberOfColumns;

    final int minimumThumbnailWidth;

    CalculateColumn(Resources resources) {
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int width = screenSize[0];
        int height = screenSize[1];

        minimumThumbnailWidth = (int) (280 * LVATabUtilities.getScreenDensity());

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer division drops the remainder. For example, 1080x1920 pixels at density 3.0
            // gives a 840-pixel minimum, so portrait yields 1080 / 840 = 1 and landscape yields
            // 1920 / 840 = 2.
            numberOfColumns = Math.min(width, height) / minimumThumbnailWidth;
        } else {
            numberOfColumns = Math.max(width, height) / minimumThumbnailWidth;
        }
    }

    static int calculateNumberOfColumns(Resources resources) {
        if (instance == null) {
            instance = new CalculateColumn(resources);
        }
        return instance.numberOfColumns;
    }

    public static void resetNumberOfColumns() {
        instance = null;
    }
}
