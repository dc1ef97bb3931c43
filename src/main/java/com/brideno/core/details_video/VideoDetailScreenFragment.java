package com.brideno.core.details_video;

import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;

/**
 * The video detail screen, able to switch to another video in place: after updateVideoId,
 * rebuilding its view shows the new video.
 */
public class VideoDetailScreenFragment extends BaseVideoDetailScreenFragment {

    /**
     * Both the field and the arguments are updated, so a recreated fragment loads the new video,
     * not the first one.
     */
    public void updateVideoId(String videoId) {
        this.videoId = videoId;
        getArguments().putString(VIDEO_ID, videoId);
    }
}
