/*
 * Checks the About tab and a locked web tab. The About test waits for the main image, checks the
 * HTML loaded into the details WebView, checks that the social buttons sit centred under the
 * image, and expects each ImageButton to open its URL from the tab's properties in a full-screen
 * page that back closes. The web test opens row 5 of the More list and expects a covering child
 * over the page until sign-in removes it.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.SignIn;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndWebTabJobTest {
  /**
   * Depth-first search returning the first view, the given one included, that is an instance of
   * the type, or null when there is none.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void aboutTabShowsImageDescriptionAndSocialLinks() throws Exception {
    MainActivity activity = AppRun.start().get();
    ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(3).performClick();
    AboutTab about = (AboutTab) TabLayoutNavigator.getFragments()[3];
    assertTrue(AppRun.idleUntil(() -> about.getView() != null
        && ((ImageView) about.getView().findViewById(R.id.mainImage)).getDrawable() != null, 5000));
    // Tab 5's properties hold the social URLs compared at the end.
    Map<String, String> properties = LVATabUtilities.vidAppTabs.get("5").getProperties();

    String page = shadowOf(find(about.getView().findViewById(R.id.detailsPane), WebView.class)).getLastLoadDataWithBaseURL().data;
    // The page must carry the description's bold markup and the lato_bold font, with no size
    // placeholder left in it.
    assertTrue(page, page.contains("<b>strength</b>") && page.contains("font-family: 'lato_bold'"));
    assertFalse(page, page.contains("htmlTitleTextSize") || page.contains("htmlBodyTextSize"));

    ViewGroup buttons = (ViewGroup) ((ViewGroup) about.getView().findViewById(R.id.socialButtonsRL)).getChildAt(0);
    View image = about.getView().findViewById(R.id.mainImage);
    int[] imageAt = new int[2];
    int[] firstAt = new int[2];
    int[] lastAt = new int[2];
    image.getLocationOnScreen(imageAt);
    buttons.getChildAt(1).getLocationOnScreen(firstAt);
    // The first and last buttons measured are children 1 and count minus 2 of the row.
    buttons.getChildAt(buttons.getChildCount() - 2).getLocationOnScreen(lastAt);
    // The row's centre is taken as the midpoint from the first button's left edge to the last
    // button's right edge; left edges of 100 and 300 with width 40 give (100 + 300 + 40) / 2 =
    // 220, which must lie within one button width of the image centre.
    int width = buttons.getChildAt(1).getWidth();
    // The row of buttons is centred under the main image.
    assertTrue(firstAt[0] + ".." + lastAt[0], Math.abs((firstAt[0] + lastAt[0] + width) / 2 - (imageAt[0] + image.getWidth() / 2)) < width);
    List<String> opened = new ArrayList<>();
    for (int i = 0; i < buttons.getChildCount(); i++) {
      // Only ImageButton children are clicked; each click must open a full-screen page whose
      // WebView URL is recorded before back closes it.
      if (buttons.getChildAt(i) instanceof ImageButton) {
        buttons.getChildAt(i).performClick();
        AppRun.idleUntil(() -> true, 0);
        opened.add(shadowOf(find(FullScreenNavigator.getCurrentFragment().getView(), WebView.class)).getLastLoadedUrl());
        activity.onBackPressed();
        AppRun.idleUntil(() -> true, 0);
      }
    }
    // Order matters: the buttons must open the Facebook, YouTube and Instagram URLs in that order,
    // and after the last back no full-screen fragment may remain.
    assertEquals(Arrays.asList(properties.get("FacebookURL"), properties.get("YouTubeURL"), properties.get("InstagramURL")), opened);
    assertNull(FullScreenNavigator.getCurrentFragment());
  }

  @Test
  public void lockedWebTabFromTheMoreListIsCoveredUntilSignIn() throws Exception {
    MainActivity activity = AppRun.start().get();
    ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(4).performClick();
    // Lets the More tab settle before its list is clicked.
    AppRun.idleUntil(() -> true, 0);
    ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 5, 5);
    // Row 5 of the More list must put a web view fragment on top of the tab stack.
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof LVAWebViewFragment, 3000);
    LVAWebViewFragment web = (LVAWebViewFragment) TabLayoutNavigator.getTheTopFragment();
    ViewGroup root = (ViewGroup) web.getView();
    assertEquals("https://storage.media-host.example/SampleFitness/site/index.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    // Before sign-in the page root has three children, and the last one is clickable, so it takes
    // the touches meant for the page.
    assertEquals(3, root.getChildCount());
    assertTrue(root.getChildAt(2).isClickable());

    SignIn.as("member@example.com", "member-pass");
    // After sign-in the covering child is gone and two remain.
    assertEquals(2, ((ViewGroup) web.getView()).getChildCount());
  }
}
