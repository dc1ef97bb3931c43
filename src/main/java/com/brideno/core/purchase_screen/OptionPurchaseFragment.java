package com.brideno.core.purchase_screen;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;

/**
 * Factory host: the static builders pick the concrete purchase fragment by app id.
 */
public class OptionPurchaseFragment extends BasePurchaseFragment {

    public static BasePurchaseFragment newInstance() {
        Bundle bundle = new Bundle();

        BasePurchaseFragment f;

        // The app id must not be null. The comparison ignores case, and only the exact id
        // "BrotherhoodShred" gets FunkRobertsPurchaseFragment.
        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            f = new OptionPurchaseFragment();
            f.setArguments(bundle);
        } else {
            f = new FunkRobertsPurchaseFragment();
            f.setArguments(bundle);
        }

        return f;
    }

    public static BasePurchaseFragment newInstanceForWelcome() {
        Bundle bundle = new Bundle();
        // The welcome variant sets both flags to true; newInstance passes an empty bundle.
        bundle.putBoolean("boardCast", true);
        bundle.putBoolean("welcome", true);

        BasePurchaseFragment f;

        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            f = new OptionPurchaseFragment();
            f.setArguments(bundle);
        } else {
            f = new FunkRobertsPurchaseFragment();
            f.setArguments(bundle);
        }

        return f;
    }

}
