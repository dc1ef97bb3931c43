package com.brideno.core.purchase_screen;

/**
 * Told by the full-screen purchase screen when a purchase completes and when it starts to close.
 */
public interface AnimationInterface {

    /**
     * Implementers handle both calls. Neither carries any data about the purchase.
     */
    void returnToAppAfterPurchaseComplete();

    void fadeInView();
}
