package com.brideno.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.VidAppAudioPlayer;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;

/**
 * App-wide player of audio resources behind the mini player bar and the notification. Playback
 * goes through VidAppAudioPlayer, whose blocking prepare runs on a background thread; its progress
 * messages are passed on to the FeedBackAudio given to play.
 */
public class AudioPlayerImpl {
    /**
     * Step for forward and backward: 15000 ms is 15 seconds.
     */
    private static final int SEEK_MILLISECONDS = 15000;
    private static AudioPlayerImpl instance;
    /**
     * Bound to the main looper, so onProgress runs on the UI thread, where the feedback and
     * notification calls belong.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VidAppAudioPlayer.UPDATE_AUDIO_PROGRESS_BAR) {
                onProgress(msg.getData().getInt(VidAppAudioPlayer.KEY_AUDIO_CURRENT_POSITION),
                        msg.getData().getInt(VidAppAudioPlayer.KEY_AUDIO_DURATION));
            }
        }
    };
    /**
     * Declared after mainHandler, so field initialization hands the player an already built
     * handler.
     */
    private final VidAppAudioPlayer player = new VidAppAudioPlayer(mainHandler);
    private IAudio audio;
    private FeedBackAudio feedBackAudio;
    /**
     * True from play until onPrepared runs.
     */
    private boolean preparing;

    private AudioPlayerImpl() {
    }

    /**
     * The single app-wide instance, created on the first call.
     */
    public static AudioPlayerImpl getInstance() {
        if (instance == null) instance = new AudioPlayerImpl();
        return instance;
    }

    /**
     * Stops whatever is playing and starts the audio's stream; feedBackAudio receives the events
     * of this playback.
     */
    public void play(final IAudio audio, FeedBackAudio feedBackAudio) {
        // The previous stream is stopped before the fields switch to the new audio and listener.
        player.stop();
        this.audio = audio;
        this.feedBackAudio = feedBackAudio;
        preparing = true;
        // playOnline blocks while it prepares, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                player.playOnline(audio.getUrlPlay());
                // Back on the main thread after playOnline returns, whether prepare worked or not.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared();
                    }
                });
            }
        }.start();
    }

    private void onPrepared() {
        preparing = false;
        // Playing right after prepare counts as success; anything else is reported as an error.
        if (isPlaying()) {
            MiniAudioPlayerNotification.getInstance().setup(LVATabUtilities.context, audio.getTitle(), null);
            MiniAudioPlayerNotification.getInstance().show();
            feedBackAudio.onResumeMp3();
        } else {
            // playOnline has released a player whose prepare failed; stop leaves none behind.
            player.stop();
            feedBackAudio.onError();
        }
        notifyStatusChanged();
    }

    /**
     * Example: position 30000 of duration 120000 gives 25 percent; the float keeps fractions.
     * Progress while stopped short of the end is ignored.
     */
    private void onProgress(int position, int duration) {
        if (isPlaying()) {
            feedBackAudio.onSeekTo(position);
            feedBackAudio.onSeekToPercent(position * 100f / duration);
        } else if (position >= duration) {
            // The stream ran to its end; pausing clears the playing state, so resume starts it over.
            player.pause();
            feedBackAudio.completed();
            MiniAudioPlayerNotification.getInstance().pause();
            notifyStatusChanged();
        }
    }

    public boolean isPlaying() {
        return player.isAudioPlaying();
    }

    public boolean isPreparing() {
        return preparing;
    }

    public IAudio getAudio() {
        return audio;
    }

    /**
     * Does nothing unless playing, so listeners only hear of a real pause.
     */
    public void pause() {
        if (isPlaying()) {
            player.pause();
            feedBackAudio.onPauseMp3();
            MiniAudioPlayerNotification.getInstance().pause();
            notifyStatusChanged();
        }
    }

    /**
     * Resume is always tried; listeners are told only when playback actually runs again.
     */
    public void resume() {
        player.resume();
        if (isPlaying()) {
            feedBackAudio.onResumeMp3();
            MiniAudioPlayerNotification.getInstance().play();
            notifyStatusChanged();
        }
    }

    /**
     * Moves by SEEK_MILLISECONDS from the current position.
     */
    public void forward() {
        player.seekBy(SEEK_MILLISECONDS);
    }

    public void backward() {
        player.seekBy(-SEEK_MILLISECONDS);
    }

    /**
     * Close from the notification: playback ends; the caller removes the notification.
     */
    public void stopInNotification() {
        // The player stops first, so the listener and the controller both see the stopped state.
        player.stop();
        feedBackAudio.onInterruptProgressBar();
        notifyStatusChanged();
    }

    /**
     * Runs after every change of state (prepared, paused, resumed, completed, stopped), so the
     * mini controller follows isPlaying.
     */
    private void notifyStatusChanged() {
        MiniAudioController.init();
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    /**
     * onSeekTo and onSeekToPercent arrive with each progress message while audio plays.
     */
    public interface FeedBackAudio {
        void onPauseMp3();

        void onResumeMp3();

        void completed();

        void onError();

        void onSeekToPercent(float currentPosition);

        void onSeekTo(float currentPosition);

        void onInterruptProgressBar();
    }
}
