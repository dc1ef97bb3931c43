package com.brideno.core;

public class LVAConstants {
    /** Spacing in dp between list and grid items. */
    public static final float PADDING_BETWEEN_THE_ITEMS = 8;

    /**
     * Example: with 7 tabs, four tab icons show and the fifth slot is More.
     */
    private static final int MAX_NUMBER_OF_TAB_ICONS_ALONG_BOTTOM = 5;

    /** Bottom-bar slots, the last one being "More" when there are more tabs than slots. */
    public static int getMaxNumberOfTabIconsDisplayedAlongBottom() {
        return MAX_NUMBER_OF_TAB_ICONS_ALONG_BOTTOM;
    }
}
