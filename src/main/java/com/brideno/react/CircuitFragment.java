/*
 * Shows the "Circuit" React component for a tab and hands back presses to the React instance. Its
 * properties are the base set plus TabId, AppId and every entry of LVATabUtilities.appProperties.
 */
package com.brideno.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import java.util.Map;

public class CircuitFragment extends ReactFragment {
    public static CircuitFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CircuitFragment fragment = new CircuitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        result.putString("TabId", getTabId());
        result.putString("AppId", LVATabUtilities.getAppId());
        // App properties are copied last, so an entry keyed TabId or AppId overwrites the value
        // put just above.
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }


    /**
     * When the host is MainActivity with a live ReactInstanceManager, the press goes to React and
     * is reported as handled; otherwise the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager reactInstanceManager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            if (reactInstanceManager != null) {
                reactInstanceManager.onBackPressed();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public String getMainComponentName() {
        return "Circuit";
    }
}
