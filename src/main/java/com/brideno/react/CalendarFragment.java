/*
 * Hosts the "CalendarView" React component under a native toolbar whose list icon switches between
 * calendar mode and scheduled-list mode. The mode flag lives here and is pushed to React whenever
 * refreshCalendar or updateEventForCalendar rebuilds the root view's properties. onViewCreated
 * wires the toolbar and its presenter, and onDestroyView disposes that presenter before the base
 * view is torn down.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class CalendarFragment extends ReactFragment implements View.OnClickListener {

    /**
     * Mode flag: false means calendar mode. It is changed by onClick or setScheduledViewVisible
     * and copied into every property bundle.
     */
    private boolean scheduledViewVisible = false;
    private ImageView calendarList;
    private ToolBarPresenter toolBarPresenter;


    public static CalendarFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    /**
     * A tab missing from vidAppTabs is replaced by a blank Tab with an empty name and main-tab
     * value, so ToolBarPresenter still receives a non-null tab.
     */
    private void setupToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        String tabId = getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab == null) {
            tab = new Tab();
            tab.setName("");
            tab.setIsMainTab("");
        }
        toolBarPresenter = new ToolBarPresenter(toolbar, tab);
        toolBarPresenter.setupToolbarView();
        setupListModeCalendar(toolbar);
    }

    /**
     * Requires the toolbar to contain a schedule_list view. The icon is made visible, tinted with
     * the highlight colour and routed to this fragment's onClick.
     */
    private void setupListModeCalendar(Toolbar toolbar) {
        calendarList = toolbar.findViewById(R.id.schedule_list);
        calendarList.setVisibility(View.VISIBLE);
        calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        calendarList.setOnClickListener(this);
    }

    /**
     * Builds a fresh bundle instead of using getStandardProperties, so React receives only these
     * five keys, with scheduledViewVisible carrying the current mode.
     */
    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarFragment");
        Bundle result = new Bundle();
        result.putBoolean("scheduledViewVisible", scheduledViewVisible);
        result.putString("ReactView", getMainComponentName());
        result.putString("AppId", LVATabUtilities.appId);
        result.putString("CustomerId", Utilities.getExternalCustomerID());
        result.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return result;
    }


    /**
     * Sends two updates back to back, the first with updateEvents true and the second with false.
     * React sees the flag set once, and the properties it keeps afterwards have it cleared. Each
     * update is skipped while reactRootView is null.
     */
    public void updateEventForCalendar() {
        Bundle result = getInitialProperties();
        result.putBoolean("updateEvents", true);
        if (reactRootView != null) {
            reactRootView.setAppProperties(result);
        }
        result = getInitialProperties();
        result.putBoolean("updateEvents", false);
        if (reactRootView != null) {
            reactRootView.setAppProperties(result);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar;
    }

    public void setScheduledViewVisible(boolean scheduledViewVisible) {
        this.scheduledViewVisible = scheduledViewVisible;
    }

    public boolean isScheduledViewVisible() {
        return scheduledViewVisible;
    }

    public void refreshCalendar() {
        Bundle result = getInitialProperties();
        if (reactRootView != null) reactRootView.setAppProperties(result);
    }

    /**
     * While the fragment is visible, the main activity window resizes for the soft keyboard; when
     * it is hidden, clearSoftInputResize is called instead. Both are skipped when there is no main
     * activity or window.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getWindow() != null) {
            if (isVisibleToUser) {
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                LVATabUtilities.clearSoftInputResize();
            }
        }
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }

    /**
     * Each tap inverts the mode, swaps the icon between ic_list and ic_list_hightlight, reapplies
     * the tint and then pushes the new mode. For example, a tap in calendar mode sets the
     * highlighted icon and the flag to true.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_list) {
            if (isScheduledViewVisible()) {
                calendarList.setImageResource(R.drawable.ic_list);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(false);
            } else {
                calendarList.setImageResource(R.drawable.ic_list_hightlight);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(true);
            }
            refreshCalendar();
        }
    }

    /**
     * Nulling the presenter after dispose means a repeated onDestroyView skips the dispose call.
     */
    @Override
    public void onDestroyView() {
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
