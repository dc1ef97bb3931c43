package com.brideno.refactor.navigator;

import android.content.Context;

import com.brideno.core.LVAFragment;

/**
 * Screen that can be shown in the fix-screen container; while it is attached as one,
 * FixScreenNavigator is told so.
 */
public class BaseFixScreenFragment extends LVAFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach and detach use the same check, so the count in FixScreenNavigator stays balanced
        // while isFixScreenFragment gives the same answer at both points.
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().attach();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().detach();
        }
    }
}
