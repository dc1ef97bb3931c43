/*
 * Checks audio playback end to end: tapping an audio resource shows the mini controller bar and
 * posts a notification, and the bar's forward, backward and play buttons seek and pause. Tapping
 * the resource again creates a second player, and the notification's pause button, content intent
 * and delete intent then drive playback from outside the app while a video detail screen is open.
 * ShadowMediaPlayer is given the track's length, and a create listener records every MediaPlayer
 * so positions can be read.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.brideno.AppRun;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.R;
import com.brideno.refactor.exoPlayer.PlayerRun;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {
  @Test
  public void resourceAudioPlaysWithMiniControllerAndNotification() throws Exception {
    MainActivity activity = AppRun.start().get();
    // MediaInfo(60000, 0) gives the source a 60-second duration and no preparation delay, so the
    // seeks below stay inside the track.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://storage.media-host.example/SampleFitness/breathing.mp3"),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    List<MediaPlayer> players = new ArrayList<>();
    // Players are recorded in creation order; players.get(0) is the first playback's player and
    // the size check below counts replays.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    AudioPlayerImpl audio = AudioPlayerImpl.getInstance();
    View bar = activity.getSupportFragmentManager().findFragmentById(R.id.mini_audio_controller).getView();
    // The bar starts hidden, so its turning visible shows that playback began.
    assertEquals(View.GONE, bar.getVisibility());

    PlayerRun.tapResource("12", "Breathing Practice");
    AppRun.idleUntil(() -> bar.getVisibility() == View.VISIBLE, 5000);
    assertTrue(audio.isPlaying());
    assertEquals("Breathing Practice", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID);
    assertNotNull(notification);

    bar.findViewById(R.id.forward).performClick();
    // Polls because the seek may complete later; the check expects the forward button to put the
    // position at 15000 ms or more, and backward to bring it under that again.
    AppRun.idleUntil(() -> players.get(0).getCurrentPosition() >= 15000, 2000);
    assertTrue(players.get(0).getCurrentPosition() >= 15000);
    bar.findViewById(R.id.backward).performClick();
    AppRun.idleUntil(() -> players.get(0).getCurrentPosition() < 15000, 2000);
    assertTrue(players.get(0).getCurrentPosition() < 15000);
    // The play button toggles, so while playing it pauses; the state is checked at once, without
    // idling.
    bar.findViewById(R.id.play).performClick();
    assertFalse(audio.isPlaying());

    PlayerRun.tapResource("12", "Breathing Practice");
    AppRun.idleUntil(audio::isPlaying, 5000);
    assertTrue(audio.isPlaying());
    // The second tap created a new MediaPlayer instead of resuming the first, so two have been
    // recorded.
    assertEquals(2, players.size());

    BaseBrowseFragment.goToDetailVideo("105", null);
    // The detail screen's mini_video child bar follows the audio state, which the notification
    // clicks below change.
    AppRun.idleUntil(() -> detailBar() != null, 5000);
    View detailBar = detailBar();
    assertEquals(View.VISIBLE, detailBar.getVisibility());
    // bigContentView is a RemoteViews; apply inflates it into real views so its pause button can
    // be clicked with performClick.
    View buttons = notification.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
    buttons.findViewById(R.id.pause).performClick();
    AppRun.idleUntil(() -> !audio.isPlaying(), 3000);
    assertFalse(audio.isPlaying());
    // Pausing from the notification also hides the detail screen's bar; the second click on the
    // same button resumes playback and shows it.
    assertEquals(View.GONE, detailBar.getVisibility());
    buttons.findViewById(R.id.pause).performClick();
    AppRun.idleUntil(() -> detailBar.getVisibility() == View.VISIBLE, 3000);
    assertTrue(audio.isPlaying());
    assertEquals(View.VISIBLE, detailBar.getVisibility());
    notification.contentIntent.send();
    AppRun.idleUntil(() -> false, 300);
    // The notification's content intent must start MainActivity.
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    notification.deleteIntent.send();
    // Dismissing the notification must hide the bar and remove the notification; the wait allows
    // up to 30 seconds for that.
    AppRun.idleUntil(() -> bar.getVisibility() == View.GONE, 30000);
    assertEquals(View.GONE, bar.getVisibility());
    assertNull(shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID));
  }

  /**
   * Returns null at whichever step is missing, no full-screen fragment, no mini_video child or no
   * view yet, so it can be polled.
   */
  private static View detailBar() {
    Fragment detail = FullScreenNavigator.getCurrentFragment();
    Fragment bar = detail == null ? null : detail.getChildFragmentManager().findFragmentById(R.id.mini_video);
    return bar == null ? null : bar.getView();
  }
}
