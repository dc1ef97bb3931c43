/*
 * Drives ExoPlayer playback for a Video by building a media source that matches the URI's inferred
 * stream type. It merges any usable subtitle files into that source as side-loaded text sources.
 * It then applies the saved subtitle visibility and resolution ceiling from TrackConstant before
 * it prepares and starts the player. Quality and subtitle switches during playback change the
 * DefaultTrackSelector's parameters, and both do nothing until the player has mapped its tracks.
 * Each subtitle source uses its language code as its Format id, which is the value switchSubTitle
 * matches against.
 */
package com.brideno.refactor.exoPlayer.main;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.brideno.refactor.handler.download.SubtitleHandler;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayerHandler {
    /**
     * Returns without touching the player when no source can be built, which happens when video is
     * null. Subtitle and resolution settings go to the selector before prepare, so the first track
     * selection already honours them.
     */
    public static void playVideoWithExoplayer(String videoPath, DefaultTrackSelector trackSelector, CastButtonPlayerView playerView, SimpleExoPlayer player, long startPositionMs, Video video) {
        Log.d("BRIDENO", "playVideoWithExoplayer" + videoPath);
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoPath), null, video);
        if (mediaSource == null) return;

        // The text renderer is shown only when a display subtitle language has been saved; an
        // empty or null code hides it.
        if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
            showSubtitle(trackSelector);
        } else {
            hideSubtitle(trackSelector);
        }

        // A positive saved width means a fixed quality was chosen earlier, and it becomes a
        // ceiling on size and bitrate, just as switchQuality applies a non-Auto track. Auto is
        // stored as NO_VALUE, so it skips this block and keeps the current parameters.
        if (TrackConstant.resolutionWidth > 0) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.setMaxVideoSize(TrackConstant.resolutionWidth, TrackConstant.resolutionHeight);
            parametersBuilder.setMaxVideoBitrate(TrackConstant.bitrate);
            parametersBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parametersBuilder);
        }

        // prepare resets the playback position, so the seek to startPositionMs has to come after
        // it.
        player.prepare(mediaSource);
        playerView.requestFocus();
        player.setPlayWhenReady(true);
        player.seekTo(startPositionMs);
    }

    public static void hideSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "hide sub");
        // Builds on the current parameters, so only the renderer's disabled flag changes; a null
        // selector makes this a no-op.
        if (trackSelector != null) {
            // Renderer index 2 is the text renderer
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, true).build());
        }
    }

    public static void showSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "show sub");
        if (trackSelector != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, false).build());
        }
    }

    private static MediaSource buildMediaSource(Uri uri, String overrideExtension, Video video) {
        if (video == null)
            return null;
        MediaSource mediaSource = null;
        // The only caller here passes a null overrideExtension, so the type comes from the URI
        // itself. For example, a path ending in .m3u8 is HLS, while an .mp4 file falls to
        // TYPE_OTHER and is played progressively.
        int type = Util.inferContentType(uri, overrideExtension);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // One data source factory, with its bandwidth meter, serves both the video source and
        // every subtitle source built below.
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(LVATabUtilities.context, Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory).
                        createMediaSource(uri);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory).
                        createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            default: {
                new IllegalStateException("Unsupported type: " + type);
            }
        }

        // Merge the usable subtitles into the video source; the one in the display language goes first
        List<File> subtitleFiles = video.getSubtitleFile();
        if (subtitleFiles != null && subtitleFiles.size() > 0) {
            int subtitleFileCount = subtitleFiles.size();
            List<MediaSource> subtitleSources = new ArrayList<>();
            // Example: files en, fr and vi with display code fr give en appended, fr inserted at
            // the front and vi appended, so the list becomes fr, en, vi. Files that yield no
            // source are dropped.
            for (int i = 0; i < subtitleFileCount; i++) {
                MediaSource subtitle = createSubtitleSource(mediaDataSourceFactory, subtitleFiles.get(i));
                if (subtitle != null) {
                    if (subtitleFiles.get(i).getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode)) {
                        subtitleSources.add(0, subtitle);
                    } else {
                        subtitleSources.add(subtitleSources.size(), subtitle);
                    }
                }
            }

            if (subtitleSources.size() > 0 && subtitleSources.get(0) == null)
                subtitleSources.remove(0);

            int subtitleCount = subtitleSources.size();

            if (subtitleCount > 0) {
                // Slot 0 holds the video source and the subtitles follow in list order, so three
                // subtitles make an array of four.
                MediaSource[] mediaSources = new MediaSource[subtitleCount + 1];
                mediaSources[0] = mediaSource;
                for (int i = 1; i < mediaSources.length; i++) {
                    mediaSources[i] = subtitleSources.get(i - 1);
                }

                return new MergingMediaSource(mediaSources);
            }
        }

        return mediaSource;
    }

    /**
     * Returns null when the file is null, has no URL, or has a URL that gives no mime type through
     * TrackUtilities.getMimeType. It also returns null when the owning video is not found or its
     * downloaded subtitle file is missing.
     */
    private static MediaSource createSubtitleSource(DataSource.Factory mediaDataSourceFactory, File subtitle) {
        if (subtitle == null) return null;
        String mimeType = null;
        if (!TextUtils.isEmpty(subtitle.getUrl())) {
            mimeType = TrackUtilities.getMimeType(subtitle.getUrl());
            if (TextUtils.isEmpty(mimeType))
                mimeType = null;
        }

        if (TextUtils.isEmpty(subtitle.getUrl()) || TextUtils.isEmpty(mimeType)) return null;
        // The language code serves as both the track id and its language, and switchSubTitle
        // compares trackId against that id.
        Format subtitleFormat =
                Format.createTextSampleFormat(subtitle.getLanguageCode(), mimeType,
                        Format.NO_VALUE, subtitle.getLanguageCode());

        Video video = LVATabUtilities.vidAppVideos.get(subtitle.getVideoId());
        String subtitlePath = subtitle.getUrl();
        if (video != null) {
            // Video has been downloaded and subtitle has been downloaded too
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                java.io.File file = SubtitleHandler.getInstance().getDownloadFile(subtitle);
                if (file != null && file.exists()) {
                    subtitlePath = file.getAbsolutePath();
                } else {
                    subtitlePath = null;
                }
            }

            if (!TextUtils.isEmpty(subtitlePath)) {
                return new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(subtitlePath), subtitleFormat, C.TIME_UNSET);
            }
        }


        return null;
    }

    /**
     * A track whose height is NO_VALUE means Auto: overrides and the size and bitrate ceiling are
     * cleared and the renderer is enabled; any other track sets its size and bitrate as a ceiling.
     */
    public static void switchQuality(TrackInfo trackInfo, DefaultTrackSelector trackSelector, int rendererIndex) {
        if (trackSelector == null || trackInfo == null)
            return;
        // Returns without changes while no tracks have been mapped, for example before the player
        // is prepared.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return;

        if (trackInfo.height == Format.NO_VALUE) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder
                    .clearSelectionOverrides(rendererIndex)
                    .setRendererDisabled(rendererIndex, false)
                    .clearVideoSizeConstraints()
                    .setMaxVideoBitrate(Integer.MAX_VALUE)
                    .setForceHighestSupportedBitrate(false);
            trackSelector.setParameters(parametersBuilder);
        } else {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            // For a 1280x720 track at 2,500,000 bps, the selector may pick nothing larger or
            // faster than that. Forcing the highest supported bitrate makes it take the best track
            // within that ceiling. rendererIndex is only used in the Auto branch.
            parametersBuilder.setMaxVideoSize(trackInfo.width, trackInfo.height);
            parametersBuilder.setMaxVideoBitrate(trackInfo.bitrate);
            parametersBuilder.setForceHighestSupportedBitrate(true);

            trackSelector.setParameters(parametersBuilder);
        }
    }

    public static void switchSubTitle(String trackId, DefaultTrackSelector trackSelector) {

        if (trackSelector == null)
            return;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return;

        // Every text renderer is searched. The override only chooses a track; it does not
        // re-enable a renderer that hideSubtitle disabled.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); ++i) {
            if (mappedTrackInfo.getRendererType(i) != C.TRACK_TYPE_TEXT)
                continue;
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            // A null group array ends the whole search, not just the search of this renderer.
            if (groups == null) return;

            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                TrackGroup group = groups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getFormat(trackIndex);
                    // A format matches when its id equals trackId or, if it has a language, that
                    // language contains trackId as a substring, so "en" also matches "en-US".
                    // Tracks with a null id are skipped even when their language would match.
                    if (format.id != null && (format.id.equals(trackId) || (format.language != null && format.language.contains(trackId)))) {
                        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);

                        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                        // Each match writes a new override for this renderer and its groups, so
                        // when several tracks match, the last one found is the one selected.
                        parametersBuilder.setSelectionOverride(i, groups, selectionOverride);
                        trackSelector.setParameters(parametersBuilder);
                    }
                }
            }

        }
    }
}
