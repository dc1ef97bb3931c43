/*
 * Builds the list of video quality choices from the watch activity's DefaultTrackSelector. It
 * finds the first video renderer that has track groups and collects one TrackInfo per track of
 * that renderer, sorted tallest first. From that list it picks the entry whose height matches the
 * saved TrackConstant height. When no track matches, the saved resolution and bitrate are reset to
 * NO_VALUE and an Auto entry is returned instead.
 */
package com.brideno.refactor.exoPlayer.main;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionChooseQualityHandler {
    /**
     * Get resolution tracks
     *
     * @return the sorted tracks of the renderer, or null if it has none
     */
    public static List<TrackInfo> getResolutionTracks(LVAWatchVideoUsingExoPlayer activity, int rendererIndex) {
        // Null means the selector or its mapped track info is missing, or rendererIndex is -1.
        TrackGroupArray trackGroupArray = getTrackGroupArray(activity, rendererIndex);
        if (trackGroupArray == null) return null;
        int groupLength = trackGroupArray.length;
        List<TrackInfo> trackInfoList = new ArrayList<>();
        for (int i = 0; i < groupLength; i++) {
            TrackGroup trackGroup = trackGroupArray.get(i);
            int trackLength = trackGroup.length;

            for (int j = 0; j < trackLength; j++) {
                Format format = trackGroup.getFormat(j);
                if (format != null) {
                    // Group index i and track index j are kept so the entry points back at its
                    // exact track; null formats are skipped.
                    trackInfoList.add(new TrackInfo(i, j, format, rendererIndex));
                }
            }
        }
        // Sorting uses TrackInfo.compareTo, so 1080 comes before 720, which comes before 480.
        Collections.sort(trackInfoList);
        return trackInfoList;
    }

    /**
     * Get trackGroupArray
     */
    private static TrackGroupArray getTrackGroupArray(LVAWatchVideoUsingExoPlayer activity, int rendererIndex) {
        DefaultTrackSelector defaultTrackSelector = activity.getTrackSelector();
        if (defaultTrackSelector == null)
            return null;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null || rendererIndex == -1) return null;

        return mappedTrackInfo.getTrackGroups(rendererIndex);
    }

    /**
     * Find the video renderer and the track matching the saved resolution height
     */
    public static TrackInfo getRendererIndexForVideo(LVAWatchVideoUsingExoPlayer activity) {
        if (activity == null) return null;
        DefaultTrackSelector defaultTrackSelector = activity.getTrackSelector();
        if (defaultTrackSelector == null) return null;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return null;

        int rendererIndex = -1;
        // Takes the first renderer that is of video type and has at least one track group.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (showTabForRenderer(mappedTrackInfo, i)) {
                rendererIndex = i;
                break;
            }
        }
        if (rendererIndex < 0)
            return null;

        // A saved height of NO_VALUE means Auto was chosen, so no track search is needed.
        if (TrackConstant.resolutionHeight == Format.NO_VALUE) {
            // A null format gives height NO_VALUE, which switchQuality treats as Auto.
            return new TrackInfo(-1, -1, null, rendererIndex);
        }

        List<TrackInfo> trackInfoList = getResolutionTracks(activity, rendererIndex);
        if (trackInfoList == null)
            return null;
        // Only an exact height match counts, and among tracks of equal height the first in list
        // order wins. If none matches, the saved width, height and bitrate are cleared below. For
        // example, a saved height of 1080 on a stream whose tallest track is 720 is cleared, so
        // later playback gets no ceiling.
        for (int i = 0; i < trackInfoList.size(); i++) {
            TrackInfo trackInfo = trackInfoList.get(i);
            if (trackInfo.height == TrackConstant.resolutionHeight) {
                return trackInfo;
            }
        }
        //If can't find
        TrackConstant.resolutionHeight = Format.NO_VALUE;
        TrackConstant.resolutionWidth = Format.NO_VALUE;
        TrackConstant.bitrate = Format.NO_VALUE;
        return new TrackInfo(-1, -1, null, rendererIndex);
    }

    private static boolean showTabForRenderer(
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroupArray.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedVideoTrackType(trackType);
    }

    private static boolean isSupportedVideoTrackType(int trackType) {
        return trackType == C.TRACK_TYPE_VIDEO;
    }
}
