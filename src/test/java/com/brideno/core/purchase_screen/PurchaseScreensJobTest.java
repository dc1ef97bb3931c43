/*
 * Checks that the purchase screens list the store's products with their prices and that buying
 * answers with the unavailable message. openHiitPurchaseOptions, also used by
 * CreateAccountJobTest, passes the terms screen before the purchase screen can be found by its
 * tag. UNAVAILABLE is the dialog text both test classes expect. The last test puts the pop-up card
 * on an xxhdpi screen to check that it fits.
 */
package com.brideno.core.purchase_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.brideno.AppRun;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginJobTest;
import com.brideno.refactor.terms.BaseTermsScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensJobTest {
  /**
   * Title and message joined by a bar, in the form LoginJobTest.latestDialogText is compared
   * against.
   */
  static final String UNAVAILABLE = "Error|Purchases are not available on this device right now.";

  static String row(ViewGroup list, int index) {
    View row = list.getChildAt(index);
    // Joins a row's description and price with one space, so "HIIT Sprint 48-hour rental" and
    // "$2.99" give "HIIT Sprint 48-hour rental $2.99".
    return ((TextView) row.findViewById(R.id.tv_content)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText();
  }

  /** Opens the purchase options of the locked HIIT video and accepts the terms shown first. */
  static ViewGroup openHiitPurchaseOptions() {
    LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get("105"));
    // Terms come first; the accept tap is what moves on to the purchase screen, which is looked up
    // by its "PurchaseScreen" tag after a 500 ms wait.
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof BaseTermsScreen, 3000));
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.accept).performClick();
    AppRun.idleUntil(() -> false, 500);
    Fragment screen = FullScreenNavigator.findFragmentByTag("PurchaseScreen");
    assertTrue(screen instanceof FullScreenPurchaseScreen);
    // Returns the child content container that holds the title, the product list and the account
    // form.
    return screen.getView().findViewById(R.id.fl_purchase_child_content);
  }

  @Test
  public void productsAreListedAndBuyingAnswersUnavailable() throws Exception {
    MainActivity activity = AppRun.start().get();
    LoginJobTest.signIn(activity, "guest@example.com", "guest-pass");
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    ViewGroup screen = openHiitPurchaseOptions();
    assertEquals("HIIT Sprint", ((TextView) screen.findViewById(R.id.text_video_title)).getText().toString());
    ViewGroup list = screen.findViewById(R.id.ll_purchase_button);
    // Signed in, the locked video offers two rows: the subscription first, then the rental.
    assertEquals(2, list.getChildCount());
    assertEquals("Monthly subscription (7-day free trial)\nCardio Club $4.99", row(list, 0));
    assertEquals("HIIT Sprint 48-hour rental $2.99", row(list, 1));

    list.getChildAt(1).performClick();
    AppRun.idleUntil(() -> false, 300);
    assertEquals(UNAVAILABLE, LoginJobTest.latestDialogText());
    // The failed purchase must leave video 105 unbought.
    assertFalse(LVATabUtilities.vidAppVideos.get("105").isPurchased());
  }

  @Test
  public void generalOfferListsTheSubscriptions() throws Exception {
    MainActivity activity = AppRun.start().get();
    activity.findViewById(R.id.sign_out).performClick();
    AppRun.idleUntil(() -> false, 500);
    // Started without a sign-in, the drawer's sign_out tap ends on OptionPurchaseFragment, which
    // lists only the subscription.
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof OptionPurchaseFragment);
    ViewGroup list = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.ll_purchase_button);
    assertEquals(1, list.getChildCount());
    assertEquals("Monthly subscription (7-day free trial)\nCardio Club $4.99", row(list, 0));
  }

  @Test
  @Config(qualifiers = "xxhdpi")
  public void popUpCardFitsAPhoneScreen() throws Exception {
    AppRun.start();
    PurchaseScreen card = new PurchaseScreen();
    card.setItemToPurchase(new ItemToPurchase("collection", "13"));
    FullScreenNavigator.open(card, "PurchaseScreen");
    AppRun.idleUntil(() -> card.getView() != null, 3000);
    AppRun.idleUntil(() -> false, 300);
    View rlParent = card.getView().findViewById(R.id.rlParent);
    // At xxhdpi density the card's layout must not reach past the root view's width.
    assertTrue(rlParent.getWidth() <= card.getView().getWidth());
    ViewGroup list = card.getView().findViewById(R.id.ll_purchase_button);
    assertEquals("For unlimited access to the %@", ((TextView) card.getView().findViewById(R.id.text_video_title)).getText().toString());
    assertEquals(1, list.getChildCount());
    assertEquals("Monthly subscription (7-day free trial)\nCardio Club $4.99", row(list, 0));
  }
}
