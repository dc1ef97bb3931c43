/*
 * While signed out, tapping the More entry at index 1 shows the SignInScreen overlay and pushes no
 * tab fragment. A wrong password leaves the overlay up and the user logged out. The right one
 * hides it within 10 s and signs in. After that, the same entry opens a ModularTab and the overlay
 * stays hidden.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.helper.CheckoutApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOverlayJobTest {
  /**
   * Fills both fields and clicks submit without waiting, so each caller does its own waiting.
   */
  private static void signIn(View overlay, String email, String password) {
    ((EditText) overlay.findViewById(R.id.account_form_email)).setText(email);
    ((EditText) overlay.findViewById(R.id.account_form_password)).setText(password);
    overlay.findViewById(R.id.account_form_submit).performClick();
  }

  @Test
  public void membersTabAsksForSignInUntilSignedIn() throws Exception {
    MainActivity activity = AppRun.start().get();
    View overlay = activity.findViewById(R.id.loginContainer);
    // Page 4 is the MORE tab, whose list view is looked up next.
    LVATabUtilities.viewPager.setCurrentItem(4);
    AppRun.idleUntil(() -> true, 0);
    ListView more = activity.findViewById(R.id.list_view);
    // performItemClick with a null view still invokes the list's item click listener for position
    // 1.
    more.performItemClick(null, 1, 0);
    AppRun.idleUntil(() -> true, 0);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof SignInScreen);
    assertEquals(0, TabLayoutNavigator.countFragments());

    signIn(overlay, "member@example.com", "wrong-pass");
    // No state change marks a failed sign-in, so the full 2 s pass before the test checks that
    // nothing changed.
    AppRun.idleUntil(() -> false, 2000);
    assertFalse(CheckoutApp.loggedIn());
    assertEquals(View.VISIBLE, overlay.getVisibility());

    signIn(overlay, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(() -> overlay.getVisibility() == View.GONE, 10000));
    assertTrue(CheckoutApp.loggedIn());
    more.performItemClick(null, 1, 0);
    AppRun.idleUntil(() -> true, 0);
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof ModularTab);
    assertEquals(View.GONE, overlay.getVisibility());
  }
}
