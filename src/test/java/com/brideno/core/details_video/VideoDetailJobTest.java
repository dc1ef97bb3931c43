/*
 * Exercises the video detail screen: its description shown as plain expandable text or as HTML in
 * a WebView, leaving full-screen page video with Back, and the About pages of the drawer and of a
 * collection. openDetail reaches the screen through BaseBrowseFragment and waits for
 * FullScreenNavigator to show VideoDetailScreenFragment, and loadedHtml reads back the HTML a
 * WebView was given. row is public so other tests can lay out a list and reach one row.
 */
package com.brideno.core.details_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.browse.AboutFragment;
import com.brideno.browse.BaseBrowseFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobTest {

  /**
   * findViewHolderForAdapterPosition returns null for a position with no bound holder, so the list
   * is laid out at 1080 by 1920 first; a position past the laid-out rows still ends in a
   * NullPointerException.
   */
  public static View row(RecyclerView list, int position) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static View openDetail(String videoId) {
    BaseBrowseFragment.goToDetailVideo(videoId, null);
    // If the wait times out, whatever fragment is current is returned, and the caller's lookups
    // fail instead.
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    return FullScreenNavigator.getCurrentFragment().getView();
  }

  private static String loadedHtml(View webView) {
    // Robolectric records the last loadDataWithBaseURL call; data is the HTML string passed to it.
    return shadowOf((android.webkit.WebView) webView).getLastLoadDataWithBaseURL().data;
  }

  @Test
  public void tappedVideoShowsPlainDescriptionThatExpandsAndCollapses() throws Exception {
    AppRun.start();
    LVATabUtilities.viewPager.setCurrentItem(2);
    AppRun.idleUntil(() -> true, 300);
    // Index 2 of the navigator's fragments is the page selected above; row 1 is its second item.
    RecyclerView today = TabLayoutNavigator.getFragments()[2].getView().findViewById(R.id.list_collection_or_video);
    row(today, 1).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    View detail = FullScreenNavigator.getCurrentFragment().getView();

    assertEquals("Full Body Strength", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
    ExpandableTextView description = detail.findViewById(R.id.tvExpandDescription);
    assertEquals("A 20 minute full body session.", description.getText().toString());
    // The description starts expanded; the first ivExpand tap collapses it to three lines and the
    // second expands it again.
    assertTrue(description.isExpanded());
    detail.findViewById(R.id.ivExpand).performClick();
    assertFalse(description.isExpanded());
    assertEquals(3, description.getMaxLines());
    detail.findViewById(R.id.ivExpand).performClick();
    assertTrue(description.isExpanded());
  }

  @Test
  public void htmlDescriptionShowsInWebViewWithLinksAndPlaysVideoFullScreen() throws Exception {
    MainActivity activity = AppRun.start().get();
    View detail = openDetail("102");
    VideoEnabledWebView web = detail.findViewById(R.id.description_webview);
    // With the HTML description of video 102 the WebView is shown and the expandable text view is
    // hidden.
    assertEquals(View.VISIBLE, web.getVisibility());
    assertEquals(View.GONE, detail.findViewById(R.id.tvExpandDescription).getVisibility());
    String html = loadedHtml(web);
    // Passing the HTML as the message prints the whole page when the check fails.
    assertTrue(html, html.contains("Arms, chest and <b>back</b>. Warm-up: <a href=\"https://storage.media-host.example/SampleFitness/site/index.html\">"));

    // A one-element array lets the lambda record the hide callback, since a lambda may only
    // capture effectively final locals.
    boolean[] hidden = {false};
    // onShowCustomView is called directly with a new FrameLayout, the call a WebView makes when
    // page video goes full screen.
    shadowOf(web).getWebChromeClient().onShowCustomView(new FrameLayout(activity), () -> hidden[0] = true);
    assertTrue(web.isVideoFullscreen());
    // Back must first leave video full screen and run the hide callback, leaving the detail screen
    // on top rather than closing it.
    activity.onBackPressed();
    AppRun.idleUntil(() -> true, 200);
    assertFalse(web.isVideoFullscreen());
    assertTrue(hidden[0]);
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment);
  }

  @Test
  public void segmentDesignShowsDescriptionInAboutWebViewOrAsText() throws Exception {
    AppRun.start();
    // The property is set before either screen opens, so the HTML description of 102 and the plain
    // one of 101 both use the segment layout.
    LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerSegment");
    View html = openDetail("102");
    assertEquals(View.VISIBLE, html.findViewById(R.id.web_about_tab).getVisibility());
    assertTrue(loadedHtml(html.findViewById(R.id.web_about_tab)).contains("<a href=\"https://storage.media-host.example/SampleFitness/site/index.html\">"));
    View plain = openDetail("101");
    assertEquals(View.GONE, plain.findViewById(R.id.web_about_tab).getVisibility());
    assertEquals("A 20 minute full body session.", ((TextView) plain.findViewById(R.id.text_tab)).getText().toString());
  }

  @Test
  public void drawerAboutShowsTheAppDescriptionsUnderTheBanner() throws Exception {
    MainActivity activity = AppRun.start().get();
    TextView about = activity.findViewById(R.id.about);
    assertEquals(View.VISIBLE, about.getVisibility());
    assertEquals("About", about.getText().toString());
    about.performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof AboutFragment, 3000);
    String html = loadedHtml(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.web_about));
    assertTrue(html, html.contains(">Home workouts for every level.</span>"));
    assertTrue(html, html.contains("<p>Sample Fitness brings <b>strength</b>"));
  }

  @Test
  public void collectionAboutPageShowsDescriptionWithItsFontAndLinks() throws Exception {
    AppRun.start();
    Utilities.openCollectionDetails("12", null);
    // The collection detail is a child fragment tagged CollectionDetailTab inside the first tab,
    // found through that tab's child fragment manager.
    AppRun.idleUntil(() -> TabLayoutNavigator.getFragments()[0].getChildFragmentManager().findFragmentByTag("CollectionDetailTab") != null, 3000);
    View collection = TabLayoutNavigator.getFragments()[0].getChildFragmentManager().findFragmentByTag("CollectionDetailTab").getView();
    TabLayout tabs = collection.findViewById(R.id.tab_layout);
    // Selecting tab 1 is what loads the collection description into web_about.
    tabs.getTabAt(1).select();
    AppRun.idleUntil(() -> true, 300);
    String html = shadowOf((android.webkit.WebView) collection.findViewById(R.id.web_about)).getLastLoadDataWithBaseURL().data;
    // The page must carry its own @font-face rule as well as the description's links.
    assertTrue(html, html.contains("@font-face { font-family: 'latoregular'"));
    assertTrue(html, html.contains("Flow and stretch. Pose guide: <a href=\"https://storage.media-host.example/SampleFitness/site/index.html\">"));
  }
}
