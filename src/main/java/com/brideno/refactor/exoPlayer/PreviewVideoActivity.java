package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;

/**
 * The player screen opened for a catalogue video (LVATabUtilities.playVideoFromFile).
 */
public class PreviewVideoActivity extends LVAWatchVideoUsingExoPlayer {

    /**
     * startMs is the position to start from in milliseconds; the tab id is not needed to play.
     */
    public static void play(Activity activity, String startMs, String videoId, String tabId) {
        // startMs travels as a string. playPath parses it, so a decimal value is accepted.
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra(EXTRA_START_MS, startMs);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        activity.startActivity(intent);
    }
}
