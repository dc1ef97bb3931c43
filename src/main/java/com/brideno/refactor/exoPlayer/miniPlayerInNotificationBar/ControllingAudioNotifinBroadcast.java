/*
 * Receives the broadcasts sent by the mini audio player notification's close button, play/pause
 * button and body tap, and turns each one into a player or activity call. When
 * `LVATabUtilities.mainActivity` is set, close removes the notification and stops playback. The
 * controller action toggles between pause and resume and swaps the notification icon through the
 * activity. Go-to-app brings `MainActivity` forward. When that reference is null, each of the
 * three actions only cancels the notification by `NOTIF_ID`.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

public class ControllingAudioNotifinBroadcast extends BroadcastReceiver {
    public ControllingAudioNotifinBroadcast() {
        super();
    }

    @Override

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action strings come from the PendingIntents built in `MiniAudioPlayerNotification`;
        // an action matching none of the three cases does nothing.
        switch (action) {
            case MiniAudioPlayerNotification.ACTION_CLOSE:
                if (LVATabUtilities.mainActivity != null) {
                    LVATabUtilities.mainActivity.removeNotification();
                    // The notification is removed through the activity first, then the shared
                    // player is stopped.
                    AudioPlayerImpl.getInstance().stopInNotification();
                } else {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(MiniAudioPlayerNotification.NOTIF_ID);
                }
                break;
            case MiniAudioPlayerNotification.ACTION_CONTROLLER:
                if (LVATabUtilities.mainActivity != null) {
                    // The current play state picks the direction. Playing leads to pause plus the
                    // play icon, and anything else leads to resume plus the pause icon, so one
                    // button serves both.
                    if (AudioPlayerImpl.getInstance().isPlaying()) {
                        AudioPlayerImpl.getInstance().pause();
                        LVATabUtilities.mainActivity.pauseNotification();
                    } else {
                        AudioPlayerImpl.getInstance().resume();
                        LVATabUtilities.mainActivity.playNotification();
                    }
                } else {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(MiniAudioPlayerNotification.NOTIF_ID);
                }
                break;
            case MiniAudioPlayerNotification.ACTION_GO_TO_APP:
                if (LVATabUtilities.mainActivity != null) {
                    Intent openApp = new Intent(context, MainActivity.class);
                    openApp.setPackage(LVATabUtilities.mainActivity.getPackageName());
                    openApp.setAction(MiniAudioPlayerNotification.ACTION_GO_TO_APP);
                    // `CLEAR_TOP` with `SINGLE_TOP` makes an existing `MainActivity` at the top of
                    // its task receive the intent in `onNewIntent` rather than a second instance
                    // being stacked on it.
                    openApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // On API 23+ the flag is `FLAG_IMMUTABLE` alone, and below that it is
                    // `FLAG_UPDATE_CURRENT`. The PendingIntent is sent at once instead of starting
                    // the activity directly from the receiver's context.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openApp, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // If the PendingIntent was cancelled, the stack trace is printed and the
                        // broadcast ends with nothing opened.
                        e.printStackTrace();
                    }
                } else {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(MiniAudioPlayerNotification.NOTIF_ID);
                }
                break;
        }
    }
}
