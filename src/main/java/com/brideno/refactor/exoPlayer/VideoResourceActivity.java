package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.MediaItem;
import com.brideno.core.Resource;

/**
 * Plays a collection's video resource (e.g. a .mov file) from its url; such a resource has no
 * subtitles and is not marked complete.
 */
public class VideoResourceActivity extends LVAWatchVideoUsingExoPlayer {
    private static final String EXTRA_URL = "url";

    public static void play(Resource resource, Activity activity) {
        Intent intent = new Intent(activity, VideoResourceActivity.class);
        intent.putExtra(EXTRA_URL, resource.getFullUrl());
        activity.startActivity(intent);
    }

    @Override
    protected void startPlayer() {
        // This replaces the base startPlayer, so video stays null. There is no download, quality
        // or subtitle lookup, and the null check skips marking complete.
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra(EXTRA_URL)));
        player.prepare();
        player.setPlayWhenReady(true);
    }
}
