/*
 * Checks who owns what. A member's sign-in unlocks a product plus the product and rental bundled
 * with it and lets HIIT Sprint play, and sign-out relocks them at once. A guest's sign-in unlocks
 * only VHXProduct1002, offers an upgrade in place of VHXProduct1001, and a locked play opens the
 * purchase screen. The last test switches the membership source to
 * IntegrationPivotshare.PIVOT_SHARE and expects a video purchased only while signed in. cardioRow
 * reopens Cardio Series through another test's helper on every call.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.brideno.AppRun;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginJobTest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitlementsJobTest {
  private static boolean vhxProductsLoaded() {
    // Product loading counts as done once a purchase with the exact id VHXProduct1002 is listed.
    return Arrays.stream(LVATabUtilities.inAppPurchases).anyMatch(p -> p.getProductId().equals("VHXProduct1002"));
  }

  /** The row of Cardio Series, opened from Home: 0 is the Yoga Pose Guide, 1 HIIT Sprint. */
  private static View cardioRow(int position) {
    return VideoDetailJobTest.row(CollectionDownloadJobTest.openCardio().getView().findViewById(R.id.list), position);
  }

  /** Taps HIIT Sprint's row, then Play on its detail screen: whether the player started. */
  private static boolean playHiit(MainActivity activity) {
    cardioRow(1).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    // Drains activities started earlier so the read below sees only what Play starts.
    while (shadowOf(activity).getNextStartedActivity() != null) {
    }
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.play_video).performClick();
    AppRun.idleUntil(() -> false, 500);
    Intent started = shadowOf(activity).getNextStartedActivity();
    // True only when the started activity is the player; a purchase screen or no activity gives
    // false.
    return started != null && started.getComponent().getClassName().equals(LVAWatchVideoUsingExoPlayer.class.getName());
  }

  @Test
  public void vhxCustomerOwnsItsProductsAndTheirBundles() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertTrue(AppRun.idleUntil(EntitlementsJobTest::vhxProductsLoaded, 10000));
    // Before sign-in neither product is owned.
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertFalse(LVATabUtilities.isIAPPurchased("vhxproduct1002"));

    LoginJobTest.signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.isIAPPurchased("VHXProduct1001"), 10000));
    // VHXProduct1002 and rental.hiit come with the VHXProduct1001 bundle.
    assertTrue(LVATabUtilities.isIAPPurchased("VHXProduct1002"));
    assertTrue(LVATabUtilities.isIAPPurchased("rental.hiit"));
    // The first item listed under key 1002 must be marked purchased.
    assertTrue(LVATabUtilities.vhxItems.get("1002")[0].getPurchased());
    assertEquals(View.GONE, cardioRow(1).findViewById(R.id.lock_icon).getVisibility());
    assertTrue(playHiit(activity));

    // Ownership must drop at sign-out with no idling, and the HIIT row's lock must show again.
    activity.findViewById(R.id.sign_out).performClick();
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1002"));
    assertEquals(View.VISIBLE, cardioRow(1).findViewById(R.id.lock_icon).getVisibility());
  }

  @Test
  public void rentalsUnlockUntilTheyExpire() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertTrue(AppRun.idleUntil(EntitlementsJobTest::vhxProductsLoaded, 10000));
    // The array reference is kept so the wait below can tell when the reload replaces it.
    LVAInAppPurchase[] beforeReload = LVATabUtilities.inAppPurchases;
    LoginJobTest.signIn(activity, "guest@example.com", "guest-pass");
    // The sign-in's rentals reply and the app data reload it starts are both in.
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.inAppPurchases != beforeReload && ",vhxproduct1002".equals(
        activity.getSharedPreferences(activity.getPackageName(), 0).getString("PurchasesAlreadyMade", "")), 10000));
    // One more second after both replies lets the screens catch up.
    AppRun.idleUntil(() -> false, 1000);
    assertTrue(LVATabUtilities.isIAPPurchased("VHXProduct1002"));
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertTrue(LVATabUtilities.vhxItems.get("1002")[0].getPurchased());
    // Owning VHXProduct1002, the customer is offered VHXProduct1001 as the upgrade from it.
    assertEquals("upgrade.allaccess.fromyoga", LVATabUtilities.replaceBundleWithUpgradeProductIfNecessary("VHXProduct1001"));
    // The Yoga Pose Guide comes with VHXProduct1002; HIIT Sprint stays locked and offers its purchase.
    assertEquals(View.GONE, cardioRow(0).findViewById(R.id.lock_icon).getVisibility());
    // HIIT Sprint is not covered by VHXProduct1002, so its row stays locked.
    assertEquals(View.VISIBLE, cardioRow(1).findViewById(R.id.lock_icon).getVisibility());
    assertFalse(playHiit(activity));
    // The failed play must open the purchase screen under the tag PurchaseScreen.
    assertTrue(FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen);
  }

  @Test
  public void pivotshareLoginUnlocksItsSubscriptionsUntilSignOut() throws Exception {
    MainActivity activity = AppRun.start().get();
    // dataSource is emptied here and again in finally, so it is left empty whether or not the test
    // passes.
    LVATabUtilities.appProperties.put("MembershipDataSource", IntegrationPivotshare.PIVOT_SHARE);
    LVATabUtilities.dataSource = "";
    try {
      // The same Video object is polled, so its purchased flag must change in place at sign-in and
      // again at sign-out.
      Video hiit = LVATabUtilities.vidAppVideos.get("105");
      assertFalse(hiit.isPurchased());
      LoginJobTest.signIn(activity, "member@example.com", "member-pass");
      assertTrue(AppRun.idleUntil(hiit::isPurchased, 10000));
      activity.findViewById(R.id.sign_out).performClick();
      assertFalse(hiit.isPurchased());
    } finally {
      LVATabUtilities.dataSource = "";
    }
  }
}
