/*
 * Checks the terms screen shown above the purchase screen for collection "11". It covers the
 * remote page loaded from the TermsURL property and the local page chosen by UseLocalTerms. It
 * also checks what accepting or declining does to both screens and to the stored acceptance.
 */
package com.brideno.refactor.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TermsScreen;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TermsJobTest {
  private static BaseTermsScreen openPurchaseWithTerms(Tab collection) {
    LVATabUtilities.showPurchaseOption(collection);
    AppRun.idleUntil(() -> true, 0);
    assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreen"));
    // Returns null when no terms screen is shown; callers assert its type or that it is non-null.
    return (BaseTermsScreen) FullScreenNavigator.findFragmentByTag(BaseTermsScreen.TAG);
  }

  private static WebView page(BaseTermsScreen terms) {
    return terms.getView().findViewById(R.id.webView);
  }

  @Test
  public void acceptKeepsThePurchaseScreenDeclineLeavesIt() throws Exception {
    MainActivity activity = AppRun.start().get();
    Tab collection = LVATabUtilities.vidAppTabs.get("11");
    BaseTermsScreen terms = openPurchaseWithTerms(collection);
    assertTrue(terms instanceof TermsScreen);
    // The remote variant loads the property's address unchanged.
    assertEquals(LVATabUtilities.getAppProperty("TermsURL"), shadowOf(page(terms)).getLastLoadedUrl());
    terms.getView().findViewById(R.id.accept).performClick();
    AppRun.idleUntil(() -> true, 0);
    assertTrue(SharedPreferences.isCustomTermsAccepted());
    assertNull(FullScreenNavigator.findFragmentByTag(BaseTermsScreen.TAG));
    assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreen"));
    // With the terms gone, back closes the purchase screen itself.
    activity.onBackPressed();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") == null, 3000));

    // The next opening picks the local variant, whose page is passed in as data rather than loaded
    // by address.
    LVATabUtilities.appProperties.put("UseLocalTerms", "1");
    terms = openPurchaseWithTerms(collection);
    assertTrue(terms instanceof TermsScreenLocal);
    assertTrue(shadowOf(page(terms)).getLastLoadDataWithBaseURL().data.contains("train safely"));
    terms.getView().findViewById(R.id.decline).performClick();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") == null, 3000));
    assertNull(FullScreenNavigator.findFragmentByTag(BaseTermsScreen.TAG));
    // Declining also clears the acceptance stored by the accept above, so the earlier true becomes
    // false.
    assertFalse(SharedPreferences.isCustomTermsAccepted());
  }

  @Test
  public void termsLeftOpenCloseWithTheActivity() throws Exception {
    ActivityController<MainActivity> controller = AppRun.start();
    assertNotNull(openPurchaseWithTerms(LVATabUtilities.vidAppTabs.get("11")));
    // Takes the activity through its full shutdown while the terms screen is still open. The test
    // passes if that completes and the activity reports itself destroyed.
    controller.pause().stop().destroy();
    assertTrue(controller.get().isDestroyed());
  }
}
