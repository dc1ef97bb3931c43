/*
 * Remembers the video renderer's index for the current player so quality choices can be listed for
 * it, resolving the index at most once until dispose resets it.
 */
package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {
    /**
     * -2 means not yet resolved and -1 means no video renderer was found; init only resolves while
     * the value is -2 and the player has mapped its tracks.
     */
    private int rendererIndex = -2;

    private VideoPlayerPresenterImpl() {
    }

    public static VideoPlayerPresenter newInstance() {
        return new VideoPlayerPresenterImpl();
    }

    @Override
    public void init(LVAWatchVideoUsingExoPlayer activity) {
        // Resolution waits until tracks are mapped, so init must be called again if the first call
        // came too early. Once the index is resolved, later calls change nothing.
        if (rendererIndex == -2 && activity.getTrackSelector().getCurrentMappedTrackInfo() != null) {
            TrackInfo trackInfo = OptionChooseQualityHandler.getRendererIndexForVideo(activity);
            if (trackInfo == null) {
                rendererIndex = -1;
            } else {
                rendererIndex = trackInfo.rendererIndex;
            }
        }
    }

    @Override
    public List<TrackInfo> getResolutionTracks(LVAWatchVideoUsingExoPlayer activity) {
        return OptionChooseQualityHandler.getResolutionTracks(activity, rendererIndex);
    }

    @Override
    public int getRendererIndex() {
        return rendererIndex;
    }

    public void dispose() {
        // Back to -2, so the next init resolves the renderer again.
        rendererIndex = -2;
    }
}
