/*
 * Shows the "Profile" React component with a User bundle describing the signed-in user, under a
 * toolbar built by ToolBarPresenter. The presenter is created in onViewCreated and disposed in
 * onDestroyView, and onClick handles the back and menu button ids.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class ProfileScreen extends ReactFragment implements View.OnClickListener {

    private ToolBarPresenter presenter;

    public static ProfileScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ProfileScreen fragment = new ProfileScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }


    /**
     * A signed-in user gets a User bundle with email, name and imageUrl, and any empty value is
     * sent as null rather than an empty string. When signed out, User is put as null, so React
     * sees the key with no value.
     */
    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        Bundle userInfo = new Bundle();
        if (Utilities.userIsSignedIn()) {
            String email = Utilities.getCustomerEmail();
            String name = SharedPreferences.getUserName(LVATabUtilities.context);
            String urlAvatar = SharedPreferences.getAvatar(LVATabUtilities.context);
            userInfo.putString("email", TextUtils.isEmpty(email) ? null : email);
            userInfo.putString("name", TextUtils.isEmpty(name) ? null : name);
            userInfo.putString("imageUrl", TextUtils.isEmpty(urlAvatar) ? null : urlAvatar);
            result.putBundle("User", userInfo);
        } else {
            result.putBundle("User", null);
        }
        return result;
    }

    private void setupToolbar(View view) {
        View toolBar = view.findViewById(R.id.toolbar);
        // A tab missing from vidAppTabs is replaced by a blank tab named with the localized
        // profile string, so the presenter still has a title to show.
        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Without a toolbar view no presenter is made, and onDestroyView then has nothing to
        // dispose.
        if (toolBar != null) {
            if (currentTab == null) {
                currentTab = new Tab();
                currentTab.setIsMainTab("");
                currentTab.setName(LVATabUtilities.getLocalizedString(getString(R.string.profile)));
            }
            presenter = new ToolBarPresenter(toolBar, currentTab);
            presenter.setupToolbarView();
        }
    }

    /**
     * The back button defers to the activity and the menu button opens the main activity's drawer;
     * either is skipped when its target is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_expand) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.menu_button) {
            if (LVATabUtilities.mainActivity != null) {
                LVATabUtilities.mainActivity.openDrawerLayout();
            }
        }
    }

    /**
     * The presenter is disposed and cleared before the base view teardown, and the null check
     * makes a second call do nothing.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.dispose();
            presenter = null;
        }
        super.onDestroyView();
    }
}
