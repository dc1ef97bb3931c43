/*
 * Drives the app's resource viewers end to end under Robolectric: each test starts MainActivity,
 * taps a row on a collection's Resources page and checks what the matching viewer shows.
 * tapResource reuses the page once it is open, so one test can tap several rows in turn, and
 * startNext builds the viewer activity from the intent the tap recorded. The photo and ring tests
 * read drawn pixels back from bitmaps; the ring is drawn directly, with no tap.
 */
package com.brideno.core.details_video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import java.nio.file.Files;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.audio.DownloadMp3ProgressBar;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.navigator.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.StubServers;

/**
 * Native graphics mode makes Bitmap and Canvas draw real pixels, which the getPixel checks in the
 * photo and ring tests depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceViewersJobTest {

  /** Opens the Yoga collection's Resources page and taps the row with the title. */
  private static void tapResource(MainActivity activity, String title) {
    // Collection "12" is opened only while no ResourceCollectionFragment is found, so a later call
    // in the same test taps a row on the page already shown.
    if (LibraryRun.find(ResourceCollectionFragment.class) == null) {
      Utilities.openCollectionDetails("12", null);
      LibraryRun.shown(ResourceCollectionFragment.class);
    }
    // RecyclerView binds rows only during layout, so the list is laid out at a fixed 480 by 1600
    // first; a row below that height is not a child, and its title can't be matched.
    RecyclerView rows = LibraryRun.find(ResourceCollectionFragment.class).getView().findViewById(R.id.list_resource);
    rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 480, 1600);
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      if (title.equals(((TextView) row.findViewById(R.id.resource_title)).getText().toString())) {
        row.performClick();
        // The condition never holds, so this is a timed wait that lets the tap's work run before
        // the caller looks for its result.
        AppRun.idleUntil(() -> false, 200);
        return;
      }
    }
    throw new AssertionError(title);
  }

  /**
   * getNextStartedActivity takes the recorded intent off Robolectric's queue. Its class must match
   * the expected viewer before the intent is used to build the activity and run it through create,
   * start and resume.
   */
  private static <T extends Activity> T startNext(MainActivity activity, Class<T> type) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void documentViewersShowTheFilesText() throws Exception {
    MainActivity activity = AppRun.start().get();

    tapResource(activity, "Yoga Handbook");
    EPubViewerActivity epub = startNext(activity, EPubViewerActivity.class);
    assertTrue(AppRun.idleUntil(() -> epub.findViewById(R.id.viewer_loading).getVisibility() == View.GONE, 10000));
    assertEquals("Yoga Handbook", ((TextView) epub.findViewById(R.id.viewer_title)).getText().toString());
    // The WebView does not render here, so the check reads the HTML the viewer handed to
    // loadDataWithBaseURL.
    String html = shadowOf((WebView) epub.findViewById(R.id.epub_web)).getLastLoadDataWithBaseURL().data;
    assertTrue(html.contains("<p>Breathe in for four counts and out for six.</p>"));

    tapResource(activity, "Class Notes");
    // The DOCX viewer is a fragment found through LibraryRun rather than a started activity, so
    // startNext is not used.
    DocxViewer docx = LibraryRun.find(DocxViewer.class);
    TextView text = docx.getView().findViewById(R.id.docx_text);
    assertTrue(AppRun.idleUntil(() -> text.getText().length() > 0, 10000));
    assertEquals("Class notes: warm up for five minutes before every session.\nHold each pose for five breaths.", text.getText().toString());

    tapResource(activity, "Yoga Pose Guide");
    PDFViewerActivity pdf = startNext(activity, PDFViewerActivity.class);
    assertTrue(AppRun.idleUntil(() -> pdf.findViewById(R.id.viewer_loading).getVisibility() == View.GONE, 10000));
    // PdfRenderer can't open the file under Robolectric (no pdfium), so only the fetch is checked here.
    assertEquals("Yoga Pose Guide", ((TextView) pdf.findViewById(R.id.viewer_title)).getText().toString());
    // Compares the stub server's PDF byte for byte with the file DownloadHelper maps the same URL
    // to, proving the download was stored whole.
    assertArrayEquals(Files.readAllBytes(StubServers.DATA.resolve("files/storage.media-host.example/SampleFitness/pose-guide.pdf")),
        Files.readAllBytes(DownloadHelper.getViewerFile("https://storage.media-host.example/SampleFitness/pose-guide.pdf").toPath()));
  }

  @Test
  public void photoViewerShowsTheImage() throws Exception {
    MainActivity activity = AppRun.start().get();
    tapResource(activity, "Pose Chart");
    // The photo viewer is a dialog whose content view's first child is a paging RecyclerView; it
    // must be laid out before its first page exists.
    RecyclerView pager = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    pager.layout(0, 0, 480, 800);
    ImageView photo = (ImageView) pager.getChildAt(0);
    assertTrue(AppRun.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable, 10000));
    assertEquals(Color.rgb(0x20, 0x90, 0x60), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(8, 8));
  }

  @Test
  public void downloadRingDrawsTheProgress() throws Exception {
    MainActivity activity = AppRun.start().get();
    DownloadMp3ProgressBar ring = new DownloadMp3ProgressBar(activity);
    ring.setValue(25);
    ring.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
    ring.layout(0, 0, 120, 120);
    Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
    ring.draw(new Canvas(bitmap));
    // A point in the upper-right must carry the progress color and one in the lower-left the gray
    // track, so the arc drawn for 25 reaches the first point but not the second.
    assertEquals(Color.rgb(0xE9, 0x1E, 0x63), bitmap.getPixel(95, 25));
    assertEquals(Color.LTGRAY, bitmap.getPixel(25, 95));
  }
}
