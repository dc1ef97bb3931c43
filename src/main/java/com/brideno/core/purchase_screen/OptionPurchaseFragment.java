/*
 * Factory methods that pick the purchase fragment class by app id: "BrotherhoodShred" in any
 * letter case gets FunkRobertsPurchaseFragment, and every other id gets OptionPurchaseFragment,
 * each with a new argument bundle.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;

public class OptionPurchaseFragment extends BasePurchaseFragment {

    public static BasePurchaseFragment newInstance() {
        Bundle bundle = new Bundle();

        BasePurchaseFragment fragment;

        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new OptionPurchaseFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public static BasePurchaseFragment newInstanceForWelcome() {
        Bundle bundle = new Bundle();
        // The welcome variant sets both "boardCast" and "welcome" to true, while newInstance
        // passes an empty bundle.
        bundle.putBoolean("boardCast", true);
        bundle.putBoolean("welcome", true);

        BasePurchaseFragment fragment;

        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new OptionPurchaseFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

}
