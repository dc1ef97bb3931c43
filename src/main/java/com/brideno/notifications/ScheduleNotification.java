/*
 * handleRemindScheduleVideo walks LVATabUtilities.currentMonthEvents and sets an RTC_WAKEUP alarm
 * for each future scheduled event whose video is loaded, carrying an id and the video title. When
 * an alarm fires, onReceive makes sure the channel exists and posts a notification under that id
 * which opens the app's launch activity.
 */
package com.brideno.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.event.Event;
import com.brideno.helper.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reminds the customer of each scheduled video shortly before it starts: an alarm per scheduled
 * event of the current month, which this receiver turns into a notification.
 */
public class ScheduleNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "schedule_reminders";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    /**
     * Used both to place the alarm and in the notification text, so the two always agree.
     */
    private static final int MINUTES_BEFORE_START = 15;

    /**
     * Alarms are keyed by video and date, so scheduling again after each fetch of the events
     * replaces them; events starting too soon or in the past get none.
     */
    public static void handleRemindScheduleVideo(Activity activity) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Event dates are parsed in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (Event event : LVATabUtilities.currentMonthEvents) {
            Video video = LVATabUtilities.vidAppVideos.get(event.itemId);
            if (!"scheduled".equals(event.eventType) || video == null) {
                continue;
            }
            Date start;
            try {
                start = format.parse(event.eventDate);
            } catch (ParseException e) {
                continue;
            }
            // For example, a start of 18:00:00 gives an alarm at 17:45:00; the L suffix keeps the
            // millisecond product in long arithmetic.
            long remindAt = start.getTime() - MINUTES_BEFORE_START * 60 * 1000L;
            // Events less than 15 minutes away, or already past, get no reminder.
            if (remindAt <= System.currentTimeMillis()) {
                continue;
            }
            // The same video and date always give the same id, so the request code and
            // notification id repeat, and FLAG_UPDATE_CURRENT replaces the earlier alarm's extras.
            int id = (event.itemId + event.eventDate).hashCode();
            Intent intent = new Intent(activity, ScheduleNotification.class);
            intent.putExtra(EXTRA_ID, id);
            intent.putExtra(EXTRA_TITLE, video.getTitle());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // set() lets the system defer the alarm, so the reminder can arrive somewhat after
            // remindAt.
            alarmManager.set(AlarmManager.RTC_WAKEUP, remindAt, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Channels exist only from Android O; creating one that already exists just updates it, so
        // repeating this on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.schedule_reminders), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The stored prefix, then " 15 ", then the mins string, giving "<prefix> 15 <mins>".
        String text = SharedPreferences.getIsScheduledToStart(context) + " " + MINUTES_BEFORE_START
                + " " + context.getString(R.string.mins);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.launcher512)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(text)
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // The alarm's id is reused, so a repeated reminder for the same event replaces its earlier
        // notification; it falls back to 0 if the extra is absent.
        NotificationManagerCompat.from(context).notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
