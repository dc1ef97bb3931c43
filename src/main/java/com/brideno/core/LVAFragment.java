/*
 * Base fragment that reads its setup from the arguments bundle, using the key constants declared
 * here, and reports back to the main activity when its view is torn down. onCreate retains the
 * instance and hides the keyboard. onDestroyView forwards the arguments as result data when a
 * nonzero RESULT_CODE is present. setUserVisibleHint passes this fragment's login-screen choice to
 * TabLayoutNavigator. The boolean hooks return false here, so a subclass can opt into collection,
 * fixed-screen, login or React behaviour by overriding them.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brideno.refactor.navigator.TabLayoutNavigator;

/**
 * Base fragment class. Provides a number of helper methods.
 */
public class LVAFragment extends Fragment {


    public static final String TAB_ID = "tabId";
    public static final String IS_PARENT = "isParent";
    public static String RESULT_CODE = "result_code";
    public static final String VIDEO_ID = "videoId";
    public static final String TEMPLATE_NAME = "template_name";

    protected boolean isParent = false;


    public String getTabId() {
        // With no arguments this returns an empty string, but a bundle that lacks TAB_ID still
        // yields null from getString.
        return getArguments() != null ? getArguments().getString(TAB_ID) : "";
    }


    @Override
    public void onDestroyView() {
        if(getArguments() != null) {
            // Bundle.getInt gives 0 for a missing key, so a fragment opened without RESULT_CODE
            // skips the callback.
            int resultCode = getArguments().getInt(RESULT_CODE);
            if (resultCode != 0) {
                if (LVATabUtilities.mainActivity != null) {
                    Intent resultData = new Intent();
                    resultData.putExtras(getArguments());
                    // The stored code is passed as the request code with RESULT_OK, and the whole
                    // arguments bundle travels as extras. Nothing is sent while mainActivity is
                    // null.
                    LVATabUtilities.mainActivity.onActivityResult(resultCode, Activity.RESULT_OK, resultData);
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroy();

    }

    protected boolean isLockedUntilSignInTab(String tabID) {
        // Empty or null ids, and ids not found in LVATabUtilities.vidAppTabs, count as not locked.
        if(TextUtils.isEmpty(tabID)) {
            return false;
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(tabID);
        if(tab != null) {
            return tab.isLockedUntilSignInTab();
        }
        return false;
    }
    public LVAFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps field state such as isParent across configuration changes.
        setRetainInstance(true);
        Log.d("BRIDENO", "onCreate: " + getClass().getName());
        // A failure while hiding the keyboard is only printed, so it never stops creation.
        try {
            LVATabUtilities.hideKeyboard();
        } catch(Exception error) {
            error.printStackTrace();
        }

    }

     @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }
    public boolean isParent() {
        return this.isParent;
    }



    public boolean isCollectionTab() {
        return false;
    }
    public boolean isFixScreenFragment() { return false; }
    public boolean isShowLoginScreen() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time this fragment becomes visible, it passes its own isShowLoginScreen value,
            // so the login screen state follows whichever fragment became visible.
            TabLayoutNavigator.showLoginScreen(isShowLoginScreen());

        }
    }

    public boolean isReactFragment() {
        return false;
    }

    public void reloadReact() {

    }
    /**
     * By default the back press is reported as not handled.
     */
    public boolean onBackPressed() {
        return false;
    }

}
