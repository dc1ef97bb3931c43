/*
 * Builds and updates one ongoing media-style notification whose collapsed and expanded custom
 * views show a title, an image, a close button and a play/pause button. A lazily created singleton
 * keeps the context, manager, built `Notification` and both `RemoteViews` between calls. `setup`
 * has to run before `show`, `pause`, `play` or `image`, because those use the stored views and
 * manager. Each update edits both `RemoteViews` and re-posts the same `Notification` under
 * `NOTIF_ID`, which replaces the one already shown. Taps become broadcasts to
 * `ControllingAudioNotifinBroadcast` carrying one of the three action strings.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.core.R;

public class MiniAudioPlayerNotification {
    /**
     * Used both as the notification id for notify/cancel and as the request code of every
     * broadcast PendingIntent, and read by the receiver to cancel.
     */
    public static final int NOTIF_ID = 1234;
    /**
     * These strings are matched in the receiver's switch, so each must stay distinct.
     */
    public static final String ACTION_CONTROLLER = "1";
    public static final String ACTION_CLOSE = "2";
    public static final String ACTION_GO_TO_APP = "3";
    private static MiniAudioPlayerNotification instance;
    private static final String CHANNEL_ID = "vidapp_audio_player";
    public Context context;
    private NotificationManagerCompat mNotificationManager;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    private RemoteViews mBigRemoteViews;

    /**
     * Created on first call and returned unchanged afterwards; the instance holds no state until
     * `setup`.
     */
    public static MiniAudioPlayerNotification getInstance() {
        if (instance == null) instance = new MiniAudioPlayerNotification();
        return instance;
    }

    private MiniAudioPlayerNotification() {

    }

    public void setup(Context context, String text, Bitmap image) {
        this.context = context;
        mNotificationManager = NotificationManagerCompat.from(context);

        // Prefixing the package name makes the channel id specific to the installing app.
        String channelId = context.getPackageName() + CHANNEL_ID;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // The big layout backs the expanded view and the small one the collapsed view; every later
        // change is applied to both.
        mBigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_audio_player);

        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_small_audio_player);

        // A null image falls back to the launcher drawable so the image slot is never left empty.
        if (image != null) {
            mRemoteViews.setImageViewBitmap(R.id.image, image);

            mBigRemoteViews.setImageViewBitmap(R.id.image, image);
        } else {
            mRemoteViews.setImageViewResource(R.id.image, R.drawable.launcher512);
            mBigRemoteViews.setImageViewResource(R.id.image, R.drawable.launcher512);
        }

        mRemoteViews.setTextViewText(R.id.title, text);
        mBigRemoteViews.setTextViewText(R.id.title, text);

        // Each call builds an equal intent with the same request code and flags, so both views get
        // matching PendingIntents.
        mRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());

        mRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, only on API 26+
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            // `IMPORTANCE_LOW` keeps the notification silent. Creating a channel whose id already
            // exists does not add a second one, so repeated `setup` calls are harmless here.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Ongoing with auto-cancel off keeps the notification up after a tap. The content intent
        // sends `ACTION_GO_TO_APP`, and the delete intent sends `ACTION_CLOSE` if it is removed
        // anyway.
        builder.setSmallIcon(R.drawable.launcher512).setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(getClickingNotification())
                .setTicker(null)
                .setDeleteIntent(getCancelPending())
                .setCustomContentView(mRemoteViews)
                .setShowWhen(false)
                .setLargeIcon(null)
                .setSound(null)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .setCustomBigContentView(mBigRemoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setChannelId(channelId)
                .setColor(ContextCompat.getColor(context, R.color.com_facebook_blue));

        // Built once per `setup`; `pause`, `play` and `image` change only the stored `RemoteViews`
        // and re-post this same object.
        mNotification = builder.build();
    }

    public void show() {
        notifyNotification();
    }

    /**
     * The three PendingIntent builders share request code `NOTIF_ID` but differ in action. Intents
     * that differ in action are not equal for PendingIntent matching, so they stay separate. On
     * API 23+ `FLAG_IMMUTABLE` replaces `FLAG_UPDATE_CURRENT` rather than being combined with it.
     */
    private PendingIntent getCancelPending() {
        Intent cancel = new Intent(context, ControllingAudioNotifinBroadcast.class);
        cancel.setAction(ACTION_CLOSE);
        cancel.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flag = PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, NOTIF_ID, cancel, flag);
    }

    private PendingIntent getControllerButtonPending() {
        Intent play = new Intent(context, ControllingAudioNotifinBroadcast.class);
        play.setAction(ACTION_CONTROLLER);
        play.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flag = PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, NOTIF_ID, play, flag);
    }

    private PendingIntent getClickingNotification() {
        Intent click = new Intent(context, ControllingAudioNotifinBroadcast.class);
        click.setAction(ACTION_GO_TO_APP);
        click.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flag = PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, NOTIF_ID, click, flag);
    }

    /**
     * The button shows the action a tap will take next. While paused it shows the play icon, and
     * `play` shows the pause icon.
     */
    public void pause() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        notifyNotification();
    }

    public void play() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        notifyNotification();
    }

    /**
     * Does nothing before `setup` has built the notification. A failure in `notify` is recorded to
     * Crashlytics instead of reaching the caller.
     */
    private void notifyNotification() {
        if (mNotification != null) {
            try {
                mNotificationManager.notify(NOTIF_ID, mNotification);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * Unlike `setup`, there is no fallback drawable here; the bitmap and title are applied as
     * given to both views.
     */
    public void image(Bitmap image, String title) {
        mRemoteViews.setImageViewBitmap(R.id.image, image);
        mBigRemoteViews.setImageViewBitmap(R.id.image, image);
        mRemoteViews.setTextViewText(R.id.title, title);
        mBigRemoteViews.setTextViewText(R.id.title, title);
        notifyNotification();
    }

    public void remove() {
        // Before `setup` the manager is null and nothing is cancelled.
        if (mNotificationManager != null) mNotificationManager.cancel(NOTIF_ID);
    }

}
