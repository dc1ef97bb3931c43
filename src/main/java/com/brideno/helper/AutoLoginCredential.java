package com.brideno.helper;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The auto-login web tabs sign in with the stored email and password; their web session is kept
 * in cookies.
 */
public class AutoLoginCredential {
    /**
     * Without a signed-in customer, a web session left from an earlier run is dropped, so a web
     * tab cannot show the previous customer's pages.
     */
    public static void initialize(Context context) {
        if (!CheckoutApp.loggedIn()) {
            // A null callback: the removal is not waited for and its result is not used.
            CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
