/*
 * Robolectric tests of video playback: which player activity starts, which URI or manifest
 * ExoPlayer gets, and where playback starts. They also cover a downloaded video playing its local
 * file and a locked video opening the purchase screen. PlayerRun opens detail screens and returns
 * the player activity that started. HOST is the prefix of the stub media URIs the players are
 * expected to get.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobTest {
  private static final String HOST = "https://storage.media-host.example/player/";

  @Test
  public void detailScreenPlaysToTheEndAndMarksComplete() throws Exception {
    MainActivity activity = AppRun.start().get();
    Utilities.saveCustomerEmail("member@example.com");
    SharedPreferences.storePassword(activity, "member-pass");
    // The callbacks are empty; the test waits for Utilities.userIsSignedIn instead.
    LoginCustomer.customerLogin(new Callback<LoginResponse>() {
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
      }

      public void onFailure(Call<LoginResponse> call, Throwable t) {
      }
    });
    AppRun.idleUntil(Utilities::userIsSignedIn, 5000);
    View detail = PlayerRun.openDetail("154");
    View complete = detail.findViewById(R.id.content_complete);
    assertTrue(complete.isClickable());
    detail.findViewById(R.id.play_video).performClick();
    LVAWatchVideoUsingExoPlayer player = PlayerRun.started(LVAWatchVideoUsingExoPlayer.class);
    // A plain mp4 has no manifest, so getCurrentManifest is null.
    assertEquals(HOST + "clip.mp4", player.player.getCurrentMediaItem().playbackProperties.uri.toString());
    assertNull(player.player.getCurrentManifest());
    // The activity finishes once playback reaches the end; the video must then be marked complete,
    // so its button is no longer clickable.
    AppRun.idleUntil(player::isFinishing, 5000);
    assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
    assertFalse(complete.isClickable());
  }

  @Test
  public void streamsPlayByContentTypeFromTheGivenPosition() throws Exception {
    AppRun.start();
    // Each video id is paired with the manifest class its stream must produce: DASH, HLS and
    // SmoothStreaming.
    Object[][] streams = {{"151", DashManifest.class}, {"152", HlsManifest.class}, {"153", SsManifest.class}};
    for (Object[] stream : streams) {
      // "5000" is the start position; the assertion compares it with getCurrentPosition, which is
      // in milliseconds.
      LVATabUtilities.playVideoFromFile(LVATabUtilities.vidAppVideos.get(stream[0]), "5000");
      PreviewVideoActivity player = PlayerRun.started(PreviewVideoActivity.class);
      // isInstance is false for a null manifest, so a stream played without one fails too.
      assertTrue(((Class<?>) stream[1]).isInstance(player.player.getCurrentManifest()));
      assertTrue(player.player.getCurrentPosition() >= 5000);
    }
  }

  @Test
  public void lockedVideoOpensThePurchaseOptions() throws Exception {
    AppRun.start();
    PlayerRun.openDetail("105").findViewById(R.id.play_video).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") != null, 3000);
    assertTrue(FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen);
    // No player activity is started for the locked video.
    assertNull(PlayerRun.nextPlayer());
  }

  @Test
  public void downloadedVideoPlaysTheLocalFile() throws Exception {
    MainActivity activity = AppRun.start().get();
    // The download goes straight through the downloader, not the UI, and the test waits up to 10 s
    // for it to finish.
    VideoDownloader.getInstance().download(LVATabUtilities.vidAppVideos.get("154"));
    AppRun.idleUntil(() -> VideoHelper.getStatusDownload(LVATabUtilities.vidAppVideos.get("154")) == DownloadStatus.DOWNLOADED, 10000);
    PlayerRun.openDetail("154").findViewById(R.id.play_video).performClick();
    LVAWatchVideoUsingExoPlayer player = PlayerRun.started(LVAWatchVideoUsingExoPlayer.class);
    assertTrue(player.player.getCurrentMediaItem().playbackProperties.uri.getPath().startsWith(activity.getFilesDir().getPath()));
    // ExoPlayer's STATE_READY is 3 and STATE_ENDED is 4, so this accepts a player that is ready or
    // has already ended.
    assertTrue(player.player.getPlaybackState() >= Player.STATE_READY);
  }

  @Test
  public void videoResourcePlaysFromTheResourceList() throws Exception {
    AppRun.start();
    // The resource titled "Stretch Clip" is tapped in the resource list of tab "12".
    PlayerRun.tapResource("12", "Stretch Clip");
    VideoResourceActivity player = PlayerRun.started(VideoResourceActivity.class);
    assertEquals(HOST + "clip.mp4", player.player.getCurrentMediaItem().playbackProperties.uri.toString());
    assertTrue(player.player.getPlaybackState() >= Player.STATE_READY);
  }
}
