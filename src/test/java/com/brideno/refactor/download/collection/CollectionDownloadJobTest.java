/*
 * Robolectric tests of downloading a whole workout, collection "13" (Cardio Series), with its
 * resources and videos. They cover cancelling and restarting, failure dialogs with retry or
 * cancel, resuming on Wi-Fi, and starting the workout once it is downloaded. openCardio and
 * startDownload drive the UI from Home, and dialogTitled finds a shown alert by its title.
 * resourceFile and videoStatus read the results, and videoDownloadsStarted counts starts from the
 * log. A file placed where a video's folder belongs is used to make that video fail on purpose.
 */
package com.brideno.refactor.download.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.download.DownloadConnectionJobTest;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import java.io.File;
import java.nio.file.Files;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stubs.StubServers;

// The downloader's singletons outlive a test: the tests that cancel, and so leave no download, run first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class CollectionDownloadJobTest {

  /** Opens Cardio Series, a workout, from its title on Home: its overview opens. */
  public static OverviewWorkoutTab openCardio() {
    // Home is the first tab's list; Cardio Series sits at row 4. The view holder only exists once
    // the scroll is laid out, hence the wait before the click.
    RecyclerView home = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item);
    home.scrollToPosition(4);
    AppRun.idleUntil(() -> home.findViewHolderForAdapterPosition(4) != null, 2000);
    home.findViewHolderForAdapterPosition(4).itemView.performClick();
    // The wait also needs the overview's view, since callers look up views in it right away.
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof OverviewWorkoutTab
        && FullScreenNavigator.getCurrentFragment().getView() != null, 5000);
    return (OverviewWorkoutTab) FullScreenNavigator.getCurrentFragment();
  }

  /** Taps "Download workout" on the Cardio Series overview. */
  private static TextView startDownload() {
    TextView workout = openCardio().getView().findViewById(R.id.workout_text);
    // Checking the label first makes a download left running by an earlier test fail here, rather
    // than being cancelled by this tap.
    assertEquals("Download workout", workout.getText().toString());
    workout.performClick();
    return workout;
  }

  /**
   * All shown dialogs are searched, not just the latest, because another alert or toast dialog may
   * be newer; null means none with that title is showing.
   */
  private static AlertDialog dialogTitled(String title) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof AlertDialog && dialog.isShowing()
          && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
        return (AlertDialog) dialog;
      }
    }
    return null;
  }

  private static File resourceFile(String resourceId) {
    // Looks only at tab "13"'s resources and fails with the id if none matches, so a wrong id
    // fails plainly.
    for (com.brideno.core.Resource resource : LVATabUtilities.vidAppTabs.get("13").getResources()) {
      if (resource.getResourceId().equals(resourceId)) {
        return DownloadHelper.getResourceFile(resource);
      }
    }
    throw new AssertionError(resourceId);
  }

  private static DownloadStatus videoStatus(String videoId) {
    return VideoDownloader.getInstance().getDownloadStatus(LVATabUtilities.vidAppVideos.get(videoId));
  }

  /** How many video downloads have started, by the downloader's own log. */
  private static long videoDownloadsStarted() {
    // The log keeps growing through a test, so callers compare counts taken before and after an
    // action.
    return ShadowLog.getLogsForTag("BRIDENO").stream().filter(log -> log.msg.equals("VideoDownloadTask PreExecute")).count();
  }

  @Test
  public void restartedWorkoutDownloadRunsOneDownloadAtATime() throws Exception {
    AppRun.start();
    // A file where the first video's folder should be stops the download at that video.
    File blocker = new File(Config.getNewPathStorageDownloadedVideos("105"));
    blocker.getParentFile().mkdirs();
    assertTrue(blocker.createNewFile());
    TextView workout = startDownload();
    // Tapping the progress view cancels the download, which must put the label back to "Download
    // workout".
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.custom_download_progress).performClick();
    assertEquals("Download workout", workout.getText().toString());
    AppRun.idleUntil(() -> false, 1500);

    // The count is taken after the 1500 ms wait, so starts from the cancelled attempt are
    // excluded.
    long before = videoDownloadsStarted();
    workout.performClick();
    assertTrue(AppRun.idleUntil(() -> dialogTitled("Download failed") != null, 10000));
    AppRun.idleUntil(() -> false, 1000);
    // The restart must start exactly one video download before it stops at the blocked video, not
    // a second one in parallel.
    assertEquals(1, videoDownloadsStarted() - before);
    dialogTitled("Download failed").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    AppRun.idleUntil(() -> false, 300);
    // The blocker must still be a plain file; deleting it leaves the folder path free for later
    // tests.
    assertTrue(blocker.delete());
  }

  @Test
  public void workoutDownloadsItsResourcesAndVideosResumesOnWifiRetriesAFailedOneAndStarts() throws Exception {
    AppRun.start();
    LibraryRun.signIn();
    // A file where the video's folder should be makes saving the video fail.
    File blocker = new File(Config.getNewPathStorageDownloadedVideos("105"));
    blocker.getParentFile().mkdirs();
    assertTrue(blocker.createNewFile());
    // With the servers stopped, the download fails right away and the label returns to "Download
    // workout"; restarting them and reporting Wi-Fi resumes it until the blocker fails video 105.
    StubServers.stop();
    TextView workout = startDownload();
    assertEquals("Downloading workout", workout.getText().toString());
    assertTrue(AppRun.idleUntil(() -> "Download workout".equals(workout.getText().toString()), 10000));
    StubServers.start();
    DownloadConnectionJobTest.network(ConnectivityManager.TYPE_WIFI);
    assertTrue(AppRun.idleUntil(() -> dialogTitled("Download failed") != null, 10000));
    assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusVideo("105"));

    // The blocker is removed before Retry, so the retried download of video 105 can be saved.
    assertTrue(blocker.delete());
    dialogTitled("Download failed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(AppRun.idleUntil(() -> "downloaded".equals(DownloadSharePreferences.getInstance().getStatusCollection("13")), 10000));
    // Resource r9 must match the stub file byte for byte; r7 and r8 only need content, and r10
    // must not be downloaded.
    assertArrayEquals(Files.readAllBytes(StubServers.DATA.resolve("files/storage.media-host.example/SampleFitness/breathing.mp3")),
        Files.readAllBytes(resourceFile("r9").toPath()));
    assertTrue(resourceFile("r7").length() > 0 && resourceFile("r8").length() > 0);
    assertFalse(resourceFile("r10").exists());
    assertEquals(DownloadStatus.DOWNLOADED, videoStatus("104"));
    assertEquals(DownloadStatus.DOWNLOADED, videoStatus("105"));

    // The overview left open follows the resumed download.
    assertTrue(AppRun.idleUntil(() -> "Start workout".equals(workout.getText().toString()), 2000));
    workout.performClick();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof WorkoutFragment, 3000));
    assertEquals("13", ((WorkoutFragment) FullScreenNavigator.getCurrentFragment()).getInitialProperties().getString("TabId"));
  }

  @Test
  public void failedFileListAsksToRetryOrCancel() throws Exception {
    AppRun.start();
    // The VHX API refuses the key, so the file list of the video without stored files fails.
    LVATabUtilities.appProperties.put("VHXHttpBasicAuthCredentials", "Basic d3Jvbmc6");
    startDownload();
    assertTrue(AppRun.idleUntil(() -> dialogTitled("Download failed") != null, 10000));
    // While the dialog is up, the collection stays waiting; Cancel then clears both statuses to
    // empty and leaves video 105 pending.
    assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusCollection("13"));
    AlertDialog dialog = dialogTitled("Download failed");
    assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    AppRun.idleUntil(() -> false, 300);
    assertEquals("", DownloadSharePreferences.getInstance().getStatusCollection("13"));
    assertEquals("", DownloadSharePreferences.getInstance().getStatusVideo("104"));
    assertEquals(DownloadStatus.PENDING, videoStatus("105"));
  }
}
