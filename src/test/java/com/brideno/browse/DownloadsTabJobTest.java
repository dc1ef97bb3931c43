/*
 * Checks Library's downloads pages. One test expects both the video and the audio page, with
 * nothing downloaded, to hide their lists and show their empty text. The other downloads two
 * videos from the Yoga list, finds one under each page, plays the audio entry with no network and
 * checks that the player logged the local file path, then deletes the video entry and expects its
 * page to be empty again. status reads VideoDownloader's record for a video taken from the app's
 * catalogue.
 */
package com.brideno.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloadJobTest;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabJobTest {

  /** Opens Library and its Downloads page; the Audio page beside it is made too. */
  private static void openLibraryDownloads(MainActivity activity) {
    LVATabUtilities.viewPager.setCurrentItem(1);
    BrowseTab library = LibraryRun.shown(BrowseTab.class);
    ((ViewPager) library.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
    LibraryRun.shown(AudioDownloadedTab.class);
  }

  private static RecyclerView list(BaseDownloadsFragment tab) {
    return tab.getView().findViewById(R.id.list_item);
  }

  private static boolean loaded(BaseDownloadsFragment tab) {
    // A page counts as loaded once its loading indicator is gone, whether or not rows followed.
    return tab.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
  }

  @Test
  public void emptyTabsShowWhatToDo() throws Exception {
    MainActivity activity = AppRun.start().get();
    openLibraryDownloads(activity);
    VideoDownloadTab videos = LibraryRun.find(VideoDownloadTab.class);
    AudioDownloadedTab audio = LibraryRun.find(AudioDownloadedTab.class);
    // The two pages load separately, so the wait needs both; each must then hide its list and show
    // its own empty text.
    assertTrue(AppRun.idleUntil(() -> loaded(videos) && loaded(audio), 5000));
    assertEquals(View.GONE, list(videos).getVisibility());
    assertEquals("Downloads", ((TextView) videos.getView().findViewById(R.id.text_no_video)).getText().toString());
    assertEquals(View.GONE, list(audio).getVisibility());
    assertEquals("Audio", ((TextView) audio.getView().findViewById(R.id.text_no_video)).getText().toString());
  }

  @Test
  public void downloadsAreListedPlayedOfflineAndDeleted() throws Exception {
    MainActivity activity = AppRun.start().get();
    RecyclerView yoga = VideoDownloadJobTest.openYoga();
    // Rows 0 and 2 of the Yoga list are downloaded, and the wait below expects videos 103 and 106
    // to reach DOWNLOADED within ten seconds.
    VideoDownloadJobTest.openDetail(yoga, 0).findViewById(R.id.content_download).performClick();
    FullScreenNavigator.back();
    VideoDownloadJobTest.openDetail(yoga, 2).findViewById(R.id.content_download).performClick();
    FullScreenNavigator.back();
    assertTrue(AppRun.idleUntil(() -> status("103") == DownloadStatus.DOWNLOADED && status("106") == DownloadStatus.DOWNLOADED, 10000));

    openLibraryDownloads(activity);
    VideoDownloadTab videos = LibraryRun.find(VideoDownloadTab.class);
    AudioDownloadedTab audio = LibraryRun.find(AudioDownloadedTab.class);
    // Each page must list one row: one download lands on the video page, the other on the audio
    // page.
    assertTrue(AppRun.idleUntil(() -> list(videos).getChildCount() == 1 && list(audio).getChildCount() == 1, 5000));
    assertTrue(loaded(videos) && loaded(audio));
    assertEquals("Morning Flow", ((TextView) list(videos).getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    assertEquals("Guided Breathing", ((TextView) list(audio).getChildAt(0).findViewById(R.id.item_title)).getText().toString());

    // With no active network the played item has to come from storage, which the log check below
    // confirms.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    list(audio).getChildAt(0).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() != null, 5000);
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.play_video).performClick();
    // Play starts a separate activity; building it from the recorded intent runs the player's
    // setup, which writes the log line read below.
    Intent play = shadowOf(activity).getNextStartedActivity();
    Robolectric.buildActivity(LVAWatchVideoUsingExoPlayer.class, play).setup();
    // The expected message is the prefix followed directly by the path of the file named 106
    // inside that video's download folder; logs tagged BRIDENO are scanned for an exact match.
    String played = "playVideoWithExoplayer" + new File(Config.getNewPathStorageDownloadedVideos("106"), "106").getPath();
    assertTrue(ShadowLog.getLogsForTag("BRIDENO").stream().anyMatch(log -> log.msg.equals(played)));

    FullScreenNavigator.back();
    // Tapping the download button of a downloaded entry deletes it, so the list hides and the
    // video's status falls back to PENDING.
    VideoDownloadJobTest.openDetail(list(videos), 0).findViewById(R.id.content_download).performClick();
    assertTrue(AppRun.idleUntil(() -> list(videos).getVisibility() == View.GONE, 5000));
    assertEquals(DownloadStatus.PENDING, status("103"));
    assertEquals("Downloads", ((TextView) videos.getView().findViewById(R.id.text_no_video)).getText().toString());
  }

  private static DownloadStatus status(String videoId) {
    return VideoDownloader.getInstance().getDownloadStatus(LVATabUtilities.vidAppVideos.get(videoId));
  }
}
