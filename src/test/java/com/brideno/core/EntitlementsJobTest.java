package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brideno.AppRun;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginJobTest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitlementsJobTest {
  private static boolean vhxProductsLoaded() {
    return Arrays.stream(LVATabUtilities.inAppPurchases).anyMatch(p -> p.getProductId().equals("VHXProduct1002"));
  }

  @Test
  public void vhxCustomerOwnsItsProductsAndTheirBundles() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertTrue(AppRun.idleUntil(EntitlementsJobTest::vhxProductsLoaded, 10000));
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertFalse(LVATabUtilities.isIAPPurchased("vhxproduct1002"));

    LoginJobTest.signIn(activity, "member@example.com", "member-pass");
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.isIAPPurchased("VHXProduct1001"), 10000));
    // VHXProduct1002 and rental.hiit come with the VHXProduct1001 bundle.
    assertTrue(LVATabUtilities.isIAPPurchased("VHXProduct1002"));
    assertTrue(LVATabUtilities.isIAPPurchased("rental.hiit"));
    assertTrue(LVATabUtilities.vhxItems.get("1002")[0].getPurchased());

    activity.findViewById(R.id.sign_out).performClick();
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1002"));
  }

  @Test
  public void rentalsUnlockUntilTheyExpire() throws Exception {
    AppRun.start();
    assertTrue(AppRun.idleUntil(EntitlementsJobTest::vhxProductsLoaded, 10000));
    Utilities.saveCustomerEmail("guest@example.com");
    LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
    assertTrue(AppRun.idleUntil(() -> LVATabUtilities.isIAPPurchased("VHXProduct1002"), 10000));
    assertFalse(LVATabUtilities.isIAPPurchased("VHXProduct1001"));
    assertEquals(",vhxproduct1002", LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0)
        .getString("PurchasesAlreadyMade", ""));
    assertTrue(LVATabUtilities.vhxItems.get("1002")[0].getPurchased());
    // Owning VHXProduct1002, the customer is offered VHXProduct1001 as the upgrade from it.
    assertEquals("upgrade.allaccess.fromyoga", LVATabUtilities.replaceBundleWithUpgradeProductIfNecessary("VHXProduct1001"));
  }

  @Test
  public void pivotshareLoginUnlocksItsSubscriptionsUntilSignOut() throws Exception {
    MainActivity activity = AppRun.start().get();
    LVATabUtilities.appProperties.put("MembershipDataSource", IntegrationPivotshare.PIVOT_SHARE);
    LVATabUtilities.dataSource = "";
    try {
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
