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
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.Config;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CollectionDownloadJobTest {

  /** Opens the workout screen of the collection and taps "Download workout". */
  private static TextView startDownload(String tabId) {
    OverviewWorkoutTab screen = OverviewWorkoutTab.newInstance(tabId);
    FullScreenNavigator.open(screen);
    AppRun.idleUntil(() -> screen.getView() != null, 5000);
    TextView workout = screen.getView().findViewById(R.id.workout_text);
    assertEquals("Download workout", workout.getText().toString());
    workout.performClick();
    return workout;
  }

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
    for (com.brideno.core.Resource resource : LVATabUtilities.vidAppTabs.get("12").getResources()) {
      if (resource.getResourceId().equals(resourceId)) {
        return DownloadHelper.getResourceFile(resource);
      }
    }
    throw new AssertionError(resourceId);
  }

  private static DownloadStatus videoStatus(String videoId) {
    return VideoDownloader.getInstance().isDownload(LVATabUtilities.vidAppVideos.get(videoId));
  }

  @Test
  public void yogaDownloadsResourcesAndVideosThenIsDeleted() throws Exception {
    AppRun.start();
    TextView workout = startDownload("12");
    assertEquals("Downloading workout", workout.getText().toString());
    assertTrue(AppRun.idleUntil(() -> workout.getText().toString().equals("Start workout"), 15000));

    assertArrayEquals(Files.readAllBytes(StubServers.DATA.resolve("files/storage.media-host.example/SampleFitness/breathing.mp3")),
        Files.readAllBytes(resourceFile("r2").toPath()));
    assertTrue(resourceFile("r1").length() > 0 && resourceFile("r5").length() > 0);
    assertFalse(resourceFile("r3").exists() || resourceFile("r4").exists());
    assertEquals(DownloadStatus.DOWNLOADED, videoStatus("103"));
    assertEquals(DownloadStatus.DOWNLOADED, videoStatus("104"));
    Tab yoga = LVATabUtilities.vidAppTabs.get("12");
    assertTrue(CollectionDownloader.getInstance().hasDownloaded(yoga));

    CollectionDownloader.getInstance().deleteDownloaded(yoga);
    assertFalse(resourceFile("r1").exists() || resourceFile("r2").exists() || resourceFile("r5").exists());
    assertEquals(DownloadStatus.PENDING, videoStatus("103"));
    assertEquals(DownloadStatus.PENDING, videoStatus("104"));
    assertEquals(DownloadStatus.UNKNOWN, CollectionDownloader.getInstance().getDownloadStatus(yoga));
  }

  @Test
  public void failedVideoWaitsForRetry() throws Exception {
    AppRun.start();
    // A file where the video's folder should be makes saving the video fail.
    File blocker = new File(Config.getNewPathStorageDownloadedVideos("105"));
    blocker.getParentFile().mkdirs();
    assertTrue(blocker.createNewFile());
    startDownload("13");
    assertTrue(AppRun.idleUntil(() -> dialogTitled("Download failed") != null, 10000));
    assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusVideo("105"));

    assertTrue(blocker.delete());
    dialogTitled("Download failed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(AppRun.idleUntil(() -> "downloaded".equals(DownloadSharePreferences.getInstance().getStatusCollection("13")), 10000));
    assertEquals(DownloadStatus.DOWNLOADED, videoStatus("105"));
  }

  @Test
  public void failedFileListAsksToRetryOrCancel() throws Exception {
    AppRun.start();
    StubServers.stop();
    try {
      startDownload("12");
      assertTrue(AppRun.idleUntil(() -> dialogTitled("Download failed") != null, 10000));
      assertEquals("waiting", DownloadSharePreferences.getInstance().getStatusCollection("12"));
      AlertDialog dialog = dialogTitled("Download failed");
      assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      AppRun.idleUntil(() -> false, 300);
      assertEquals("", DownloadSharePreferences.getInstance().getStatusCollection("12"));
      assertEquals("", DownloadSharePreferences.getInstance().getStatusVideo("104"));
    } finally {
      StubServers.start();
    }
  }
}
