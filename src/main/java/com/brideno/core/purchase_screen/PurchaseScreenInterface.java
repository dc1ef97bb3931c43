package com.brideno.core.purchase_screen;

/**
 * Navigation between the screens shown inside a purchase screen.
 */
public interface PurchaseScreenInterface {

    void showLoginScreen();

    void showSignUpScreen();

    /**
     * Also called after a sign-in succeeds, which closes the screen the same way.
     */
    void returnToAppAfterPurchaseComplete();

    void reloadCurrentScreen();
}
