package com.brideno.react;

import android.content.Context;
import android.os.Bundle;

import com.brideno.refactor.navigator.FixScreenNavigator;

/**
 * Base for React screens that take over the whole screen; FixScreenNavigator is told when each one
 * attaches and when it detaches.
 */
abstract public class BaseReactFixScreenFragment extends ReactFragment {

    /**
     * Declared final so subclasses cannot change creation behaviour.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().attach();
        }
    }

    @Override
    public void onDetach() {
        // Detaches in onDetach, which pairs with the attach in onAttach.
        super.onDetach();
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().detach();
        }
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }
}
