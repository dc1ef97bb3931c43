/*
 * Walks the account form shown before a purchase: required fields are checked one at a time, and
 * once all pass, the name and email are stored and the purchase starts, answering that purchases
 * are unavailable. submit taps the form's button and returns the latest dialog text through
 * LoginJobTest, so each check reads the prompt that tap raised. The second test builds the pop-up
 * purchase card itself, with the email requirement turned off.
 */
package com.brideno.core.purchase_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.brideno.AppRun;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.requestApi.LoginJobTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountJobTest {
  private static void type(View form, int field, String text) {
    ((EditText) form.findViewById(field)).setText(text);
  }

  private static String submit(View form) {
    form.findViewById(R.id.account_form_submit).performClick();
    // The condition never holds, so this is a fixed 300 ms wait for the dialog to appear.
    AppRun.idleUntil(() -> false, 300);
    return LoginJobTest.latestDialogText();
  }

  @Test
  public void signUpAsksForTheRequiredFieldsThenStartsTheUnavailablePurchase() throws Exception {
    AppRun.start();
    ViewGroup screen = PurchaseScreensJobTest.openHiitPurchaseOptions();
    ((ViewGroup) screen.findViewById(R.id.ll_purchase_button)).getChildAt(0).performClick();
    AppRun.idleUntil(() -> false, 500);
    View form = screen.findViewById(R.id.account_form_root);
    assertEquals(View.VISIBLE, form.findViewById(R.id.account_form_name).getVisibility());
    assertEquals(View.VISIBLE, form.findViewById(R.id.account_form_email).getVisibility());
    assertEquals(View.VISIBLE, form.findViewById(R.id.account_form_password).getVisibility());

    assertEquals("|Please enter your name.", submit(form));
    type(form, R.id.account_form_name, "Jo Runner");
    type(form, R.id.account_form_email, "jo@example");
    assertEquals("|Please enter a valid email address.", submit(form));
    type(form, R.id.account_form_email, "jo@example.com");
    assertEquals("|Please enter your password.", submit(form));
    type(form, R.id.account_form_password, "jo-pass");
    assertEquals(PurchaseScreensJobTest.UNAVAILABLE, submit(form));
    // The details are saved even though the purchase failed, yet the customer is not logged in and
    // video 105 stays unbought.
    assertEquals("jo@example.com", Utilities.getCustomerEmail());
    assertEquals("Jo Runner", SharedPreferences.getUserName(LVATabUtilities.context));
    assertEquals("samplefitness.cardioclub.tier1", LVATabUtilities.productBeingPurchased);
    assertFalse(CheckoutApp.loggedIn());
    assertFalse(LVATabUtilities.vidAppVideos.get("105").isPurchased());
  }

  @Test
  public void popUpSignUpWorksWithoutAnEmailField() throws Exception {
    AppRun.start();
    LVATabUtilities.appProperties.put("CreateAccountEmailRequired", "0");
    PurchaseScreen card = new PurchaseScreen();
    card.setItemToPurchase(new ItemToPurchase("collection", "13"));
    card.setShowAccountCreationScreen(true);
    FullScreenNavigator.open(card, "PurchaseScreen");
    AppRun.idleUntil(() -> card.getView() != null, 3000);
    AppRun.idleUntil(() -> false, 300);
    ViewGroup fields = card.getView().findViewById(R.id.ll_purchase_button);
    // With email not required the card holds three children: the name field, the password field
    // and, at index 2, the submit control.
    assertEquals(3, fields.getChildCount());
    ((EditText) fields.getChildAt(0).findViewById(R.id.edit_text_content)).setText("Jo Runner");
    ((EditText) fields.getChildAt(1).findViewById(R.id.edit_text_content)).setText("jo-pass");
    fields.getChildAt(2).performClick();
    AppRun.idleUntil(() -> false, 300);
    assertEquals(PurchaseScreensJobTest.UNAVAILABLE, LoginJobTest.latestDialogText());
    assertEquals("Jo Runner", SharedPreferences.getUserName(LVATabUtilities.context));
    assertFalse(CheckoutApp.loggedIn());
  }
}
