/*
 * Robolectric tests of downloading a single video from its detail screen. They cover a video whose
 * file list is fetched before the download, a second tap that deletes a finished file or stops a
 * running one, and a locked video that opens the purchase screen instead. openCollection, openYoga
 * and openDetail are public so other tests can reach Home collections and detail screens the same
 * way.
 */
package com.brideno.refactor.download.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.Config;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadJobTest {

  /** Opens the collection under the title in the given row of Home and returns its list of videos. */
  public static RecyclerView openCollection(int homeRow) {
    // Scrolls Home to the row and waits for its view holder, which exists only after layout, then
    // waits for the collection to be on top.
    RecyclerView home = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item);
    home.scrollToPosition(homeRow);
    AppRun.idleUntil(() -> home.findViewHolderForAdapterPosition(homeRow) != null, 2000);
    home.findViewHolderForAdapterPosition(homeRow).itemView.performClick();
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof CollectionDetailTab, 2000);
    // The list is looked up in the pager's first page.
    ViewPager pager = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.view_pager);
    return pager.getChildAt(0).findViewById(R.id.list_collection_or_video);
  }

  public static RecyclerView openYoga() {
    return openCollection(2);
  }

  /** Taps a row of a list and returns the video detail screen it opens. */
  public static View openDetail(RecyclerView list, int row) {
    VideoDetailJobTest.row(list, row).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    return FullScreenNavigator.getCurrentFragment().getView();
  }

  private static File savedFile(String videoId) {
    // A saved video is a file named by its id inside the folder Config gives for that id.
    return new File(Config.getNewPathStorageDownloadedVideos(videoId), videoId);
  }

  private static DownloadStatus status(String videoId) {
    return VideoDownloader.getInstance().getDownloadStatus(LVATabUtilities.vidAppVideos.get(videoId));
  }

  @Test
  public void vhxItemFetchesItsFileListDownloadsAndIsDeleted() throws Exception {
    AppRun.start();
    View detail = openDetail(openYoga(), 0);
    TextView progress = detail.findViewById(R.id.tx_download);
    detail.findViewById(R.id.content_download).performClick();
    // Early progress while the file list is fetched.
    assertEquals("1%", progress.getText().toString());
    // The wait needs both the DOWNLOADED status and an empty progress text, since these are
    // updated separately.
    assertTrue(AppRun.idleUntil(() -> status("103") == DownloadStatus.DOWNLOADED && progress.getText().length() == 0, 10000));

    assertArrayEquals(Files.readAllBytes(StubServers.DATA.resolve("files/storage.media-host.example/videos/3003.mp4")),
        Files.readAllBytes(savedFile("103").toPath()));
    android.content.SharedPreferences preferences = LVATabUtilities.context.getSharedPreferences(
        LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
    // The fetched file list is stored in the package-named preferences under a key built from the
    // video id.
    assertTrue(preferences.getString("VHXFiles103", "").contains("videos/3003.mp4"));

    // Tapping again on a downloaded video deletes the file, sets it back to PENDING and removes
    // the stored file list.
    detail.findViewById(R.id.content_download).performClick();
    assertFalse(savedFile("103").exists());
    assertEquals(DownloadStatus.PENDING, status("103"));
    assertFalse(preferences.contains("VHXFiles103"));
  }

  @Test
  public void secondTapStopsTheDownloadAndRemovesThePartFile() throws Exception {
    AppRun.start();
    View detail = openDetail(openCollection(0), 0);
    detail.findViewById(R.id.content_download).performClick();
    // The bytes are on disk, but the task has not yet told the main thread it is done.
    long end = System.currentTimeMillis() + 10000;
    while (savedFile("101").length() == 0 && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    assertTrue(savedFile("101").length() > 0);
    detail.findViewById(R.id.content_download).performClick();
    // The sleep lets the background task see the stop, then idling the main looper runs what it
    // posted, so the file is gone and the text cleared.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(savedFile("101").exists());
    assertEquals(DownloadStatus.PENDING, status("101"));
    assertEquals("", ((TextView) detail.findViewById(R.id.tx_download)).getText().toString());
  }

  @Test
  public void lockedVideoOpensThePurchaseOptionsInsteadOfDownloading() throws Exception {
    AppRun.start();
    // Row 1 of Cardio's list opens the locked video whose file, 105, is checked at the end.
    View detail = openDetail(CollectionDownloadJobTest.openCardio().getView().findViewById(R.id.list), 1);
    detail.findViewById(R.id.content_download).performClick();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen, 3000));
    AppRun.idleUntil(() -> false, 500);
    assertEquals("", ((TextView) detail.findViewById(R.id.tx_download)).getText().toString());
    // File.length is 0 for a missing file too, so this passes as long as nothing was written.
    assertEquals(0, savedFile("105").length());
  }
}
