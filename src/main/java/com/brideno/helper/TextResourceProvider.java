package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class TextResourceProvider {
    /**
     * Starts with the separator, since callers append it straight after the number.
     */
    public static String getLabelCollectionVideos(boolean plural) {
        // e.g. 3 + getLabelCollectionVideos(true) gives "3 videos" when the label reads "videos".
        return " " + LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(plural ? R.string.label_videos : R.string.label_video));
    }

    /**
     * The "CustomWatchedVideoAlertText" app property, else the default text.
     */
    public static String getCustomWatchedVideoAlertText() {
        // Whichever text is chosen, custom or default, goes through getLocalizedString.
        return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomWatchedVideoAlertText", R.string.watched_video_alert_text));
    }
}
