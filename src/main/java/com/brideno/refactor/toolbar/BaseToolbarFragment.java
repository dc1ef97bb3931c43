package com.brideno.refactor.toolbar;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

/**
 * Screen of a tab whose layout may hold the app toolbar; when it does, the toolbar is built from
 * the screen's tab.
 */
public class BaseToolbarFragment extends LVAFragment {
    private ToolBarPresenter toolBarPresenter;

    public Tab getTab() {
        // Null when the tab id is not in vidAppTabs.
        return LVATabUtilities.vidAppTabs.get(getTabId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        Tab tab = getTab();
        // Layouts without a toolbar, and screens without a tab, get no presenter, so onDestroyView
        // must check for null.
        if (toolbar != null && tab != null) {
            toolBarPresenter = new ToolBarPresenter(toolbar, tab);
            toolBarPresenter.setupToolbarView();
        }
    }

    @Override
    public void onDestroyView() {
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            // Cleared so a new view builds a fresh presenter and the old view is no longer held.
            toolBarPresenter = null;
        }
        // The presenter is disposed before the view is torn down by super.
        super.onDestroyView();
    }
}
