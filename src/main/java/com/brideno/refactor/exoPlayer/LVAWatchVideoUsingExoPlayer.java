/*
 * Full-screen player activity that builds a SimpleExoPlayer on its own DefaultTrackSelector,
 * attaches it to the CastButtonPlayerView, pauses the app's audio player and then calls
 * startPlayer, which subclasses may override. startPlayer finds the video by the intent's id and
 * plays the downloaded file, a file from the video's list, or a list fetched from VHX; every dead
 * end finishes the activity. When the player becomes ready the presenter is initialised, and it
 * later supplies the resolution tracks and renderer index for the quality sheet. Playback reaching
 * the end marks the video complete and closes the screen; onDestroy disposes the presenter, then
 * releases the player.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.customView.BottomSheetShowSubtitleFragment;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenter;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenterImpl;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen video player. Plays the downloaded file when there is one, otherwise the stream of
 * the default quality; offers quality and subtitle choices, and marks the video complete when it
 * plays to the end.
 */
public class LVAWatchVideoUsingExoPlayer extends AppCompatActivity implements Player.Listener, View.OnClickListener {
    protected static final String EXTRA_VIDEO_ID = "videoId";
    /**
     * Carried as a string: playPath parses it as a double and truncates, so "1500.7" starts at
     * 1500 ms.
     */
    protected static final String EXTRA_START_MS = "startMs";
    protected SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private CastButtonPlayerView playerView;
    private ImageView play;
    private Video video;
    private final VideoPlayerPresenter presenter = VideoPlayerPresenterImpl.newInstance();

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video_exoplayer);
        playerView = findViewById(R.id.player_view);
        play = findViewById(R.id.play);
        play.setOnClickListener(this);
        findViewById(R.id.quality).setOnClickListener(this);
        findViewById(R.id.subtitle).setOnClickListener(this);
        trackSelector = new DefaultTrackSelector(this);
        // The player is built on this selector, so quality and subtitle changes that
        // ExoPlayerHandler makes on trackSelector apply to this playback.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        // The activity listens for the play icon, presenter setup and end of playback; the player
        // view registers its own listener in setPlayer.
        player.addListener(this);
        playerView.setPlayer(player);
        AudioPlayerImpl.getInstance().pause();
        startPlayer();
    }

    protected void startPlayer() {
        // A missing or unknown id leaves video null and closes the screen before anything plays.
        video = LVATabUtilities.vidAppVideos.get(getIntent().getStringExtra(EXTRA_VIDEO_ID));
        if (video == null) {
            finish();
            return;
        }
        List<File> subtitles = video.getSubtitleFile();
        // The subtitle button only shows when the video has at least one subtitle file; the
        // subtitle sheet reads the same list.
        findViewById(R.id.subtitle).setVisibility(subtitles != null && !subtitles.isEmpty() ? View.VISIBLE : View.GONE);
        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
            java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
            // File.length() is 0 for a missing file as well as an empty one, so either case falls
            // back to the old storage path.
            playPath(file.length() != 0 ? file.getAbsolutePath() : Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
        } else if (video.getFiles() != null) {
            playFile(DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values()));
        } else if ("VHX".equals(video.getDataSource())) {
            // A VHX video with no files fetches its list asynchronously; a good response is saved
            // onto the video through DownloadHelper and then played.
            new GettingFilesVHXUseCase(video.getSourceId()).execute(new Callback<List<File>>() {
                @Override
                public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                    // The reply can arrive after the screen is gone and the player released in
                    // onDestroy, so it is dropped then.
                    if (isDestroyed()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        DownloadHelper.saveFileToVideo(video, response.body());
                        playFile(DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(response.body()));
                    } else {
                        // An error response or an empty body closes the screen, as does a network
                        // failure below.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<List<File>> call, Throwable t) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void playFile(File file) {
        if (file == null) {
            finish();
        } else {
            playPath(file.getUrl());
        }
    }

    private void playPath(String path) {
        String startMs = getIntent().getStringExtra(EXTRA_START_MS);
        // A missing or empty extra starts at 0; "90500.0" gives 90500 ms, and a non-numeric string
        // throws NumberFormatException.
        long startPosition = TextUtils.isEmpty(startMs) ? 0 : (long) Double.parseDouble(startMs);
        ExoPlayerHandler.playVideoWithExoplayer(path, trackSelector, playerView, player, startPosition, video);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The player returns to STATE_READY after each buffering, so presenter.init can run more
        // than once per video.
        if (state == Player.STATE_READY) {
            presenter.init(this);
        } else if (state == Player.STATE_ENDED) {
            // The video is marked complete only when a schedule handler exists, but the screen
            // closes either way.
            if (video != null && ScheduleAndTrackHandler.getInstance() != null) {
                ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(video.getVideoId());
            }
            finish();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        play.setImageResource(isPlaying ? R.drawable.ic_pause_media : R.drawable.ic_play_media);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                // Only playWhenReady is flipped here; the icon changes later through
                // onIsPlayingChanged.
                player.setPlayWhenReady(!player.getPlayWhenReady());
                break;
            case R.id.quality:
                List<TrackInfo> tracks = presenter.getResolutionTracks(this);
                if (tracks == null) return;
                OptionQualityBottomSheet qualitySheet = new OptionQualityBottomSheet();
                qualitySheet.setItems(tracks);
                qualitySheet.setListener(new OptionQualityBottomSheet.OptionQualityBottomSheetListener() {
                    @Override
                    public void onSelected(TrackInfo trackInfo) {
                        // The switch goes through the player's own selector and uses the renderer
                        // index from the presenter.
                        ExoPlayerHandler.switchQuality(trackInfo, trackSelector, presenter.getRendererIndex());
                    }
                });
                qualitySheet.show(getSupportFragmentManager(), "OptionQualityBottomSheet");
                break;
            case R.id.subtitle:
                BottomSheetShowSubtitleFragment subtitleSheet = new BottomSheetShowSubtitleFragment();
                subtitleSheet.setItems(video.getSubtitleFile());
                subtitleSheet.setListener(new BottomSheetShowSubtitleFragment.BottomSheetShowSubtitleListener() {
                    @Override
                    public void onSelected(String code) {
                        // Kept in the static TrackConstant so the choice outlives this screen; an
                        // empty or null code hides subtitles, any other code shows them in that
                        // language.
                        TrackConstant.displaySubtitleLanguageCode = code;
                        if (TextUtils.isEmpty(code)) {
                            ExoPlayerHandler.hideSubtitle(trackSelector);
                        } else {
                            ExoPlayerHandler.showSubtitle(trackSelector);
                            ExoPlayerHandler.switchSubTitle(code, trackSelector);
                        }
                    }
                });
                subtitleSheet.show(getSupportFragmentManager(), "BottomSheetShowSubtitleFragment");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is only paused, keeping its position; the play button resumes it.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before the player it was initialised against is released.
        presenter.dispose();
        player.release();
        super.onDestroy();
    }
}
