/*
 * Exercises the main screen's side drawer. The first test opens it from the LIBRARY tab's menu
 * button. It then follows FAQ to a web view and Downloads to page 2 of the browse pager, signs in
 * through the login form, and checks the subscription entry's store intent. Last, it logs out. The
 * second test shows how two app properties reshape the drawer. A library setting removes the
 * favourites view, and a membership data source setting hides favourites and downloads. Both tests
 * go through the helpers tap and settles.
 */
package com.brideno.refactor.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.browse.BrowseTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewFragment;
import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.react.MyLibraryFullScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuJobTest {
  /**
   * Clicks the view with this id, then makes one idleUntil call whose condition already holds and
   * whose limit is zero.
   */
  private static void tap(MainActivity activity, int id) {
    activity.findViewById(id).performClick();
    AppRun.idleUntil(() -> true, 0);
  }

  /** Runs the drawer's slide as frames would, until it is open or closed. */
  private static boolean settles(DrawerLayout drawer, boolean open) {
    return AppRun.idleUntil(() -> {
      // computeScroll is called on every check and steps the slide, so the open state compared
      // next can change between checks.
      drawer.computeScroll();
      return drawer.isDrawerOpen(GravityCompat.START) == open;
    }, 3000);
  }

  @Test
  public void menuButtonOpensDrawerAndItsItemsDoWhatTheyName() throws Exception {
    MainActivity activity = AppRun.start().get();
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // Child 0 of the tab layout is the strip of tab views, and child 1 is the LIBRARY tab, whose
    // top fragment has the menu button.
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    strip.getChildAt(1).performClick();
    AppRun.idleUntil(() -> true, 0);
    TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.menu_button).performClick();
    assertTrue(settles(drawer, true));
    // While signed out, the subscription entry is hidden. It is checked again as visible after
    // sign-in and as hidden after logout.
    assertEquals(View.GONE, activity.findViewById(R.id.subscription).getVisibility());

    tap(activity, R.id.faqs);
    assertTrue(settles(drawer, false));
    LVAWebViewFragment faq = (LVAWebViewFragment) FullScreenNavigator.getCurrentFragment();
    assertEquals(LVATabUtilities.getAppProperty("FAQURL"), shadowOf(faq.getWebView()).getLastLoadedUrl());
    // Back closes the FAQ screen before the next drawer item is tapped.
    activity.onBackPressed();
    tap(activity, R.id.downloads);
    BrowseTab downloads = (BrowseTab) FullScreenNavigator.getCurrentFragment();
    AppRun.idleUntil(() -> ((ViewPager) downloads.getView().findViewById(R.id.view_pager)).getAdapter() != null, 3000);
    // The current item is read only after the wait for an adapter, because a ViewPager without an
    // adapter stays on item 0.
    assertEquals(2, ((ViewPager) downloads.getView().findViewById(R.id.view_pager)).getCurrentItem());
    activity.onBackPressed();

    tap(activity, R.id.tv_sign_in);
    View form = activity.findViewById(R.id.loginContainer);
    ((EditText) form.findViewById(R.id.account_form_email)).setText("member@example.com");
    ((EditText) form.findViewById(R.id.account_form_password)).setText("member-pass");
    form.findViewById(R.id.account_form_submit).performClick();
    // The sign-in result is awaited for up to 10 s, and the assert fails if CheckoutApp never
    // reports logged in.
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    assertEquals("Log out", ((TextView) activity.findViewById(R.id.sign_out)).getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription).getVisibility());
    tap(activity, R.id.subscription);
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals("https://play.google.com/store/account/subscriptions", play.getDataString());

    tap(activity, R.id.sign_out);
    assertFalse(CheckoutApp.loggedIn());
    assertEquals(View.GONE, activity.findViewById(R.id.subscription).getVisibility());
  }

  @Test
  public void drawerVariantFollowsLibrarySettingThenDataSource() throws Exception {
    // The property is set before start so that the drawer is built with it. With it set, the
    // favourites view is absent and findViewById returns null.
    LVATabUtilities.appProperties.put("MyLibraryCustomPlaylists", "1");
    MainActivity activity = AppRun.start().get();
    assertEquals(null, activity.findViewById(R.id.favourites));
    tap(activity, R.id.library);
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof MyLibraryFullScreen);

    LVATabUtilities.appProperties.put("MembershipDataSource", "Pivotshare");
    // dataSource is cleared before the second start so that the membership property takes effect.
    // The field is static, so it is cleared again at the end to keep it from carrying into other
    // tests.
    LVATabUtilities.dataSource = "";
    MainActivity pivotshare = AppRun.start().get();
    assertEquals(View.GONE, pivotshare.findViewById(R.id.favourites).getVisibility());
    assertEquals(View.GONE, pivotshare.findViewById(R.id.downloads).getVisibility());
    tap(pivotshare, R.id.support);
    LVAWebViewFragment support = (LVAWebViewFragment) FullScreenNavigator.getCurrentFragment();
    assertEquals(LVATabUtilities.getAppProperty("SupportURL"), shadowOf(support.getWebView()).getLastLoadedUrl());
    LVATabUtilities.dataSource = "";
  }
}
