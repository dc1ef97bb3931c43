package com.brideno.refactor.download.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadStatus;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadJobTest {
  private final List<Integer> progress = new ArrayList<>();
  private final List<String> results = new ArrayList<>();

  /** Listens as the video's detail screen does. */
  private Video listenTo(String videoId) {
    VideoDownloader.getInstance().setDownloadCallback(new DownloadCallback() {
      @Override public void onDownloadProgress(int value) { progress.add(value); }
      @Override public void onCompleted() { results.add("completed"); }
      @Override public void onFailed(String message) { results.add(message); }
      @Override public String getCallbackId() { return videoId; }
    });
    return LVATabUtilities.vidAppVideos.get(videoId);
  }

  private static File savedFile(String videoId) {
    return new File(Config.getNewPathStorageDownloadedVideos(videoId), videoId);
  }

  @Test
  public void vhxItemFetchesItsFileListDownloadsAndIsDeleted() throws Exception {
    AppRun.start();
    Video video = listenTo("104");
    VideoDownloader.getInstance().download(video);
    assertTrue(AppRun.idleUntil(() -> !results.isEmpty(), 10000));

    assertEquals(Arrays.asList("completed"), results);
    assertEquals(Arrays.asList(1, 3), progress.subList(0, 2));
    assertEquals(100, (int) progress.get(progress.size() - 1));
    assertArrayEquals(Files.readAllBytes(StubServers.DATA.resolve("files/storage.media-host.example/files/pose-guide.pdf")),
        Files.readAllBytes(savedFile("104").toPath()));
    assertEquals(DownloadStatus.DOWNLOADED, VideoDownloader.getInstance().isDownload(video));
    android.content.SharedPreferences preferences = LVATabUtilities.context.getSharedPreferences(
        LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
    assertTrue(preferences.getString("VHXFiles104", "").contains("files/pose-guide.pdf"));

    VideoDownloader.getInstance().deleteDownloadFile(video);
    assertFalse(savedFile("104").exists());
    assertEquals(DownloadStatus.PENDING, VideoDownloader.getInstance().isDownload(video));
    assertFalse(preferences.contains("VHXFiles104"));
  }

  @Test
  public void cancelStopsTheDownloadAndRemovesThePartFile() throws Exception {
    AppRun.start();
    Video video = listenTo("101");
    VideoDownloader.getInstance().download(video);
    // The bytes are on disk, but the task has not yet told the main thread it is done.
    long end = System.currentTimeMillis() + 10000;
    while (savedFile("101").length() == 0 && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    assertTrue(savedFile("101").length() > 0);
    VideoDownloader.getInstance().cancelDownloadVideo(video);
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(results.contains("completed"));
    assertFalse(savedFile("101").exists());
    assertEquals(DownloadStatus.PENDING, VideoDownloader.getInstance().isDownload(video));
  }
}
