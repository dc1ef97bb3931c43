package com.brideno.core.details_video.views;

/**
 * A tab shown under the player of the video detail screen.
 */
public enum LVATabLayoutDetailVideoState {
    /**
     * ABOUT is the only value, so code keyed on this enum knows of a single tab.
     */
    ABOUT
}
