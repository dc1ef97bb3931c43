package com.brideno.helper;

import android.content.Context;
import android.content.Intent;

import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;

public class LoginHandler {
    /**
     * Start-up: reads the app id and data source, the app's localized strings, and the customer
     * of a login kept from an earlier run.
     */
    public static void launchApp(Context context) {
        LVATabUtilities.getAppId();
        LVATabUtilities.getDataSource();
        LVATabUtilities.readLocalizedStringsFile();
        // Only a kept login has a customer id to restore; otherwise vidappCustomerId is left as it
        // is.
        if (CheckoutApp.loggedIn()) {
            LVATabUtilities.vidappCustomerId = Utilities.getExternalCustomerID();
        }
    }

    /**
     * After a login: takes over the new customer, unlocks what the login entitles (a Pivotshare
     * account unlocks its subscriptions, a VHX customer the products it owns), tells the auto-login
     * web tabs and reloads the app data.
     */
    public static void loginHandler() {
        LVATabUtilities.vidappCustomerId = Utilities.getExternalCustomerID();
        // A data source other than Pivotshare or VHX gets only the common steps below.
        if (LVATabUtilities.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE)) {
            LVATabUtilities.unlockProductsForPivotshare();
        } else if (LVATabUtilities.getDataSource().equals("VHX")) {
            // The customer's VHX account is the one the backend returned; its products are owned.
            LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
                    .edit().putString("VHXCustomerID", Utilities.getExternalCustomerID()).apply();
            LVATabUtilities.getVHXData("checkVHXPurchasedProducts");
        }
        // Runs for every data source, after the source-specific unlock.
        Utilities.sendActionUnlockVideos();
        LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        // Reloaded last, once the customer and the unlocks are in place.
        LVATabUtilities.reloadAPIs();
    }
}
