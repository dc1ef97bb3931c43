/*
 * Track helper for the player activity: initialised once playback is ready, queried for tracks and
 * renderer index, disposed on destroy.
 */
package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public interface VideoPlayerPresenter {
    void init(LVAWatchVideoUsingExoPlayer activity);

    List<TrackInfo> getResolutionTracks(LVAWatchVideoUsingExoPlayer activity);

    int getRendererIndex();

    void dispose();
}
