/*
 * Shows the "Library" React component either pushed full-screen or as a tab. newInstance picks the
 * subclass from the tab id and records whether the screen was pushed. getInitialProperties
 * forwards that flag, the library name and a fixed bar height to React. Back presses go to the
 * React instance when one exists.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

public class MyLibraryFullScreen extends BaseReactFixScreenFragment {

    protected static final String IS_PUSH_FROM_NAVIGATION = "IsPushFromNavigation";
    private static final String TAB_NAME = "TAB_NAME";

    public static MyLibraryFullScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString(TAB_NAME, GetPropertiesApp.getNameMyLibrary());
        MyLibraryFullScreen fragment;
        // A non-empty tab id yields MyLibraryTab with IsPushFromNavigation false. A null or empty
        // id yields this fix-screen class with the flag true.
        if (!TextUtils.isEmpty(tabId)) {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, false);
            fragment = new MyLibraryTab();
        } else {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, true);
            fragment = new MyLibraryFullScreen();
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        if (getArguments() != null) {
            result.putBoolean(IS_PUSH_FROM_NAVIGATION, getArguments().getBoolean(IS_PUSH_FROM_NAVIGATION, false));
            // The navigation bar height is a fixed 45 and is sent only when arguments exist.
            result.putInt("NavigationBarHeight", 45);
            result.putString(TAB_NAME, getArguments().getString(TAB_NAME));
        }
        return result;
    }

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
        return "Library";
    }
}
