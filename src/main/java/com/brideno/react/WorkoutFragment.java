/*
 * newInstance puts the tab id into the fragment arguments under TAB_ID, which survive fragment
 * recreation. getInitialProperties adds getTabId() as TabId to the standard properties for the
 * Workout React component.
 */
package com.brideno.react;

import android.os.Bundle;

/**
 * Full-screen workout player for a downloaded workout collection.
 */
public class WorkoutFragment extends BaseReactFixScreenFragment {

    public static WorkoutFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        WorkoutFragment fragment = new WorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        result.putString("TabId", getTabId());
        return result;
    }

    @Override
    public String getMainComponentName() {
        return "Workout";
    }
}
