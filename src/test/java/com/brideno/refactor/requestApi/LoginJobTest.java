/*
 * Drives the sign-in screens of the running app as a user would, then checks what each answer
 * leaves behind: the stored customer id, email, password and name, the reloaded month's events,
 * and the dialog shown. signIn and latestDialogText are public static so that other job tests can
 * sign in through the real form and read the last dialog. Each test starts the app with
 * AppRun.start and waits on conditions with AppRun.idleUntil. Where the wait itself is the check,
 * its boolean result is asserted.
 */
package com.brideno.refactor.requestApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.brideno.AppRun;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.PurchaseScreen;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
  /** Opens the sign-in form from the side menu, fills it and submits it. */
  public static View signIn(MainActivity activity, String email, String password) {
    // The form is built only after this tap, so the wait below polls for its submit button for up
    // to 5000 ms before any field is looked up.
    activity.findViewById(R.id.tv_sign_in).performClick();
    AppRun.idleUntil(() -> activity.findViewById(R.id.account_form_submit) != null, 5000);
    View form = activity.findViewById(R.id.loginContainer);
    ((EditText) form.findViewById(R.id.account_form_email)).setText(email);
    ((EditText) form.findViewById(R.id.account_form_password)).setText(password);
    // The form view is returned so callers can check that it hides after a successful sign-in.
    form.findViewById(R.id.account_form_submit).performClick();
    return form;
  }

  public static String latestDialogText() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Title and message are joined with "|", so a dialog with an empty title and message M reads
    // "|M". With no dialog shown yet, the result is the empty string, which no expected text
    // equals.
    return dialog == null ? "" : shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
  }

  @Test
  public void storedAccountSignsInIsRememberedAndSignOutClearsIt() throws Exception {
    MainActivity activity = AppRun.start().get();
    // Keeps the list reference held before sign-in. The wait below compares references, so it
    // passes once sign-in replaces the list, even if the new list holds the same events.
    List<?> eventsBefore = LVATabUtilities.currentMonthEvents;
    View form = signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(CheckoutApp::loggedIn, 10000));
    assertEquals("501", Utilities.getExternalCustomerID());
    assertEquals("member@example.com", Utilities.getCustomerEmail());
    assertEquals("member-pass", SharedPreferences.getPassword(activity));
    assertEquals("Sam Member", SharedPreferences.getUserName(activity));
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.currentMonthEvents != eventsBefore, 10000));
    assertEquals(View.GONE, form.getVisibility());
    assertEquals("Login successful|All content has been unlocked", latestDialogText());

    activity.findViewById(R.id.sign_out).performClick();
    // The condition never holds, so this acts as a fixed 300 ms wait for sign-out to settle.
    AppRun.idleUntil(() -> false, 300);
    assertFalse(CheckoutApp.loggedIn());
    assertEquals("", Utilities.getCustomerEmail());
    assertEquals("", SharedPreferences.getPassword(activity));
  }

  @Test
  public void wrongPasswordAndEmptyOrInvalidEmailAreRefused() throws Exception {
    MainActivity activity = AppRun.start().get();
    signIn(activity, "member@example.com", "wrong-pass");
    assertTrue(AppRun.idleUntil(() -> latestDialogText().contains("The password is incorrect."), 10000));
    assertFalse(CheckoutApp.loggedIn());

    signIn(activity, "", "member-pass");
    // Asserted with no wait: the refusal dialog appears during the click itself. Exact equality
    // shows it is a new dialog, not the earlier password one.
    assertEquals("|Please enter your email before proceeding.", latestDialogText());
    // An address with no dot after the "@" part is refused with the same message as an empty one.
    signIn(activity, "member@example", "member-pass");
    assertEquals("|Please enter your email before proceeding.", latestDialogText());
    assertFalse(CheckoutApp.loggedIn());
  }

  @Test
  public void popUpLoginWorksWithoutAnEmailField() throws Exception {
    AppRun.start();
    // With the email not required, the pop-up form holds only two children: the password field at
    // index 0 and the submit button at index 1.
    LVATabUtilities.appProperties.put("LoginEmailRequired", "0");
    PurchaseScreen card = new PurchaseScreen();
    card.setItemToPurchase(new ItemToPurchase("collection", "13"));
    card.setShowLoginScreen(true);
    FullScreenNavigator.open(card, "PurchaseScreen");
    AppRun.idleUntil(() -> card.getView() != null, 3000);
    // A fixed wait after the view exists, so the form rows are added before they are counted.
    AppRun.idleUntil(() -> false, 300);
    ViewGroup fields = card.getView().findViewById(R.id.ll_purchase_button);
    assertEquals(2, fields.getChildCount());
    ((EditText) fields.getChildAt(0).findViewById(R.id.edit_text_content)).setText("member-pass");
    fields.getChildAt(1).performClick();
    // No email is entered, so the server answers that no account matches.
    assertTrue(AppRun.idleUntil(() -> latestDialogText().startsWith("No account was found for this email address."), 10000));
    assertFalse(CheckoutApp.loggedIn());
  }
}
