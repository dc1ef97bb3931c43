package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.browse.BrowseTab;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewFragment;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.PurchaseScreen;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.webview.LVAWebTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checks where screens open and how back closes them. More entry 0 opens an LVAWebTab inside the
 * tab. The support item opens a full-screen web view. While the library fix screen is added, tab
 * screens open full screen above it, and two backs close both. The second test covers purchase
 * screens. The tab-level one hides the tab bar and fills the width. Back closes the terms screen
 * and then the purchase screen, restoring the bar. The full-screen one has a bitmap background,
 * and two backs leave the activity back stack empty.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {
  /**
   * Single idleUntil call whose condition already holds and whose limit is zero, made after each
   * step.
   */
  private static void idle() {
    AppRun.idleUntil(() -> true, 0);
  }

  @Test
  public void screensOpenInTabFullAndFixScreenAndCloseWithBack() throws Exception {
    MainActivity activity = AppRun.start().get();
    LVATabUtilities.viewPager.setCurrentItem(4);
    idle();
    ListView more = activity.findViewById(R.id.list_view);
    more.performItemClick(null, 0, 0);
    idle();
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof LVAWebTab);
    activity.onBackPressed();
    idle();
    // Back removed the web tab, leaving no fragments in the tab navigator.
    assertEquals(0, TabLayoutNavigator.countFragments());

    activity.findViewById(R.id.support).performClick();
    idle();
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof LVAWebViewFragment);
    activity.onBackPressed();
    idle();
    assertNull(FullScreenNavigator.getCurrentFragment());

    // While a fix screen (the library) is up, screens for the tabs open full screen above it.
    activity.findViewById(R.id.favourites).performClick();
    idle();
    // The favourites item puts up the FixScreenNavigator instance, the state that sends the next
    // screen full screen.
    assertTrue(FixScreenNavigator.getInstance().isAdded());
    more.performItemClick(null, 0, 0);
    idle();
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof LVAWebTab);
    // Zero tab fragments shows the entry went to the full-screen navigator, not the tab.
    assertEquals(0, TabLayoutNavigator.countFragments());
    activity.onBackPressed();
    idle();
    // The first back removes the web tab and reveals the BrowseTab that favourites opened. The
    // second closes that and removes the fix screen.
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof BrowseTab);
    activity.onBackPressed();
    idle();
    assertNull(FullScreenNavigator.getCurrentFragment());
    assertFalse(FixScreenNavigator.getInstance().isAdded());
  }

  @Test
  @Config(qualifiers = "xhdpi")
  public void purchaseScreensCloseWithTheirBackground() throws Exception {
    MainActivity activity = AppRun.start().get();
    SharedPreferences.setCustomTermAccepted(true);
    View tabBar = activity.findViewById(R.id.slidingTabLayoutContainer);
    PurchaseScreen screen = new PurchaseScreen();
    screen.setItemToPurchase(new ItemToPurchase("video", "101"));
    TabLayoutNavigator.add(screen, "PurchaseScreen");
    idle();
    // Two fragments: the purchase screen and the terms screen opened over it, which the first back
    // below closes.
    assertEquals(2, TabLayoutNavigator.countFragments());
    assertEquals(View.GONE, tabBar.getVisibility());
    // 320 dp wide: the card keeps its margins rather than a 400 dp width wider than the screen.
    assertEquals(-1, screen.getView().findViewById(R.id.rlParent).getLayoutParams().width);
    activity.onBackPressed(); // the terms screen opened over it
    idle();
    activity.onBackPressed();
    idle();
    assertEquals(0, TabLayoutNavigator.countFragments());
    assertEquals(View.VISIBLE, tabBar.getVisibility());

    // The purchase option for tab 11 opens a FullScreenPurchaseScreen under the tag
    // PurchaseScreen, found next in the full-screen navigator.
    LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppTabs.get("11"));
    idle();
    FullScreenPurchaseScreen full = (FullScreenPurchaseScreen) FullScreenNavigator.findFragmentByTag("PurchaseScreen");
    assertTrue(full.getView().findViewById(R.id.parent_constraint).getBackground() instanceof BitmapDrawable);
    activity.onBackPressed();
    activity.onBackPressed();
    // The two backs run with no idle between them, so the test waits up to 3 s for the tagged
    // screen to go before reading the back stack.
    AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") == null, 3000);
    assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
  }
}
