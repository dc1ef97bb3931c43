package com.brideno.helper;

import com.brideno.core.Utilities;

/**
 * A customer counts as logged in once a login has stored the customer id the server returned.
 */
public class CheckoutApp {
    /**
     * Delegates only, giving the same answer as Utilities.userIsSignedIn at every call.
     */
    public static boolean loggedIn() {
        return Utilities.userIsSignedIn();
    }
}
