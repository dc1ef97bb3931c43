/*
 * Holds a lazily created single instance that sends in-app broadcasts telling mini audio
 * controllers to hide or refresh. Every message uses the same ACTION_MINI_CONTROLLER action and
 * carries exactly one boolean extra set to true, and receivers tell the messages apart by which
 * extra is present. init() must run before getInstance().
 */
package com.brideno.audio;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public class MiniAudioController {
    private static MiniAudioController instance;
    public static final String HIDE_AUDIO_CONTROLLER_VIDEO = "hide_audio_Controller_video";
    public static final String HIDE_AUDIO_CONTROLLER_MAIN = "hide_audio_controller_main";
    public static final String ACTION_MINI_CONTROLLER = "ACTIONMINICONTROLLER";
    public static final String AUDIO_STATUS_CHANGED = "ACTIONCOMPLETEVIDEO";

    private MiniAudioController() { }

    /**
     * Repeated calls keep the first instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new MiniAudioController();
        }
    }

    public static MiniAudioController getInstance() {
        // Throws NullPointerException with this message if init() has not run yet.
        return Objects.requireNonNull(instance, "please call init before calling this method");
    }

    public final void hideMiniMp3ControllerForVideoDetail(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MINI_CONTROLLER);
        intent.putExtra(HIDE_AUDIO_CONTROLLER_VIDEO, true);
        context.sendBroadcast(intent);
    }

    public final void hideMiniMp3ControllerForMain(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MINI_CONTROLLER);
        intent.putExtra(HIDE_AUDIO_CONTROLLER_MAIN, true);
        context.sendBroadcast(intent);
    }

    /**
     * Receivers re-read the player state when they get this extra. The intent itself carries no
     * playing or paused flag.
     */
    public final void changeStatusAudio(Context context){
        Intent intent = new Intent();
        intent.setAction(ACTION_MINI_CONTROLLER);
        intent.putExtra(AUDIO_STATUS_CHANGED, true);
        context.sendBroadcast(intent);
    }
}
