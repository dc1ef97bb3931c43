/*
 * Plays audio from a URL with a single MediaPlayer and reports progress to a Handler. While audio
 * plays, a background thread sends an UPDATE_AUDIO_PROGRESS_BAR message about once a second,
 * carrying the current position and duration in milliseconds under the two bundle keys. playOnline
 * releases any earlier player, then prepares and starts a new one; pause and resume toggle the
 * playing flag and the progress thread; stop releases everything. The progress thread runs only
 * while the flag is set and it is still the stored thread, so clearing that field ends it.
 */
package com.brideno.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class VidAppAudioPlayer {

    private static final String LOG_TAG = VidAppAudioPlayer.class.getName();
    public static final String KEY_AUDIO_CURRENT_POSITION = "current_position";
    public static final String KEY_AUDIO_DURATION = "duration";
    /**
     * The message's what code, which lets the handler recognise a progress update.
     */
    public static final int UPDATE_AUDIO_PROGRESS_BAR = 3;

    /**
     * The step of forward30, in milliseconds.
     */
    private static final int FORWARD_MILLISECONDS = 30000;

    private MediaPlayer mediaPlayer = null;
    private Handler audioProgressHandler = null;
    /**
     * Both fields are volatile so the progress thread sees changes made on the calling thread.
     */
    private volatile Thread updateAudioPlayerProgressThread = null;
    private volatile boolean isAudioPlaying = false;
    private Context context;

    public VidAppAudioPlayer(Handler audioProgressHandler) {
        this.context = context;
        this.audioProgressHandler = audioProgressHandler;
    }

    public void playOnline(String url) {
        try {
            // Releases the current player, playing or paused, so the new URL always starts.
            this.stopCurrentPlayAudio();
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();//might take long for buffering
                mediaPlayer.start();
                isAudioPlaying = true;
                this.createAudioPlayerProgressThread();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            // The failed player is released so the next playOnline starts afresh.
            this.stop();
        }
    }

    /**
     * Does nothing when there is no player or it is already paused.
     */
    public void pause() {
        if (mediaPlayer != null && isAudioPlaying) {
            mediaPlayer.pause();
            isAudioPlaying = false;
            // Dropping the reference lets the next resume start a fresh thread. The old thread
            // exits by itself once it is no longer the current one.
            this.updateAudioPlayerProgressThread = null;
        }
    }

    /**
     * Only a paused, unreleased player can resume; a fresh progress thread is started because
     * pause cleared the old one.
     */
    public void resume() {
        if (mediaPlayer != null && isAudioPlaying == false) {
            mediaPlayer.start();
            isAudioPlaying = true;
            this.createAudioPlayerProgressThread();
        }
    }

    /**
     * Synchronized on this object, which is the lock the progress thread holds while reading the
     * player.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            this.updateAudioPlayerProgressThread = null;
            isAudioPlaying = false;
        }
    }

    /**
     * The skip is ignored rather than clamped when it would pass the end: at 50000 ms of a 70000
     * ms track, 80000 exceeds the duration, so no seek happens.
     */
    public void forward30() {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition() + FORWARD_MILLISECONDS;
            if (currentPosition <= mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(currentPosition);
            }
        }
    }

    /**
     * The target is clamped to the range from 0 to the duration; for example, -10000 from 4000 ms
     * seeks to 0.
     */
    public void seekBy(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(Math.max(0, Math.min(mediaPlayer.getCurrentPosition() + milliseconds, mediaPlayer.getDuration())));
        }
    }

    /**
     * Asks the player itself rather than the isAudioPlaying flag.
     */
    public boolean isAudioPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void stopCurrentPlayAudio() {
        // A paused player is released as well as a playing one.
        this.stop();
    }

    private void createAudioPlayerProgressThread() {
        // At most one progress thread is started while the stored reference is set.
        if (this.updateAudioPlayerProgressThread == null) {
            updateAudioPlayerProgressThread = new Thread() {
                public void run() {
                    try {
                        // Comparing with the stored reference lets pause or stop end this thread
                        // without interrupting it.
                        while (isAudioPlaying && updateAudioPlayerProgressThread == this) {
                            if (audioProgressHandler != null) {
                                Bundle audioCurrentPositionData = new Bundle();
                                // stop() releases the player under the same lock, so the check is
                                // repeated before the player is read.
                                synchronized (VidAppAudioPlayer.this) {
                                    if (updateAudioPlayerProgressThread != this) break;
                                    audioCurrentPositionData.putInt(KEY_AUDIO_CURRENT_POSITION, mediaPlayer.getCurrentPosition());
                                    audioCurrentPositionData.putInt(KEY_AUDIO_DURATION, mediaPlayer.getDuration());
                                }
                                Message message = new Message();
                                message.what = UPDATE_AUDIO_PROGRESS_BAR;
                                message.setData(audioCurrentPositionData);
                                audioProgressHandler.sendMessage(message);

                                // Spaces the updates about one second apart; an interrupt during
                                // the sleep is logged and ends the thread.
                                sleep(1000);
                            }
                        }
                    } catch (InterruptedException e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            };

            updateAudioPlayerProgressThread.start();
        }
    }

}
