/*
 * Tapping strip tab 3 selects page 3, where AboutTab is shown. A fake drag of 70% of the pager's
 * width settles on page 2. The strip's selection and label colors follow the swipe. In MORE, the
 * test opens entry 0's web tab and navigates the web view elsewhere. Retapping MORE brings back
 * the URL the tab first loaded. Tapping HOME then leaves MORE's child back stack empty.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.AboutTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.webview.LVAWebTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabSwitchingJobTest {
  @Test
  public void tapShowsTabSwipeMovesStripAndRetapReloadsWebTab() throws Exception {
    MainActivity activity = AppRun.start().get();
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    strip.getChildAt(3).performClick();
    AppRun.idleUntil(() -> true, 0);
    assertEquals(3, LVATabUtilities.viewPager.getCurrentItem());
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof AboutTab);
    assertTrue(TabLayoutNavigator.getTheTopFragment().getView().isShown());

    LVATabUtilities.viewPager.beginFakeDrag();
    // A positive offset drags the content rightward and reveals the previous page, so the pager
    // settles on 2, not 4.
    LVATabUtilities.viewPager.fakeDragBy(LVATabUtilities.viewPager.getWidth() * 0.7f);
    LVATabUtilities.viewPager.endFakeDrag();
    // The test waits on the strip's selection rather than the pager, because the color checks
    // below read the strip.
    AppRun.idleUntil(() -> strip.getChildAt(2).isSelected(), 3000);
    assertEquals(2, LVATabUtilities.viewPager.getCurrentItem());
    assertEquals(GetPropertiesApp.getTabBarTintHEX(), ((TextView) strip.getChildAt(2).findViewById(R.id.tabLabel)).getCurrentTextColor());
    // The tab just left now shows its label in a fixed color instead of the tint.
    assertEquals(0xFF999999, ((TextView) strip.getChildAt(3).findViewById(R.id.tabLabel)).getCurrentTextColor());

    strip.getChildAt(4).performClick();
    AppRun.idleUntil(() -> true, 0);
    ListView more = activity.findViewById(R.id.list_view);
    more.performItemClick(more.getChildAt(0), 0, 0);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof LVAWebTab, 3000);
    WebView web = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.webView);
    String page = shadowOf(web).getLastLoadedUrl();
    // A different URL is loaded so the retap's effect can be seen: afterwards the last loaded URL
    // is the tab's first page again.
    web.loadUrl("https://storage.media-host.example/SampleFitness/site/support.html");
    strip.getChildAt(4).performClick();
    AppRun.idleUntil(() -> true, 0);
    assertEquals(page, shadowOf(web).getLastLoadedUrl());

    strip.getChildAt(0).performClick();
    AppRun.idleUntil(() -> true, 0);
    // Switching to HOME leaves MORE's child fragment manager with no back stack entries.
    assertEquals(0, TabLayoutNavigator.getFragments()[4].getChildFragmentManager().getBackStackEntryCount());
  }
}
