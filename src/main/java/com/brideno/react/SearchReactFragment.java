/*
 * Shows the React component "Search" in its own layout with a toolbar. Once the view exists, it
 * looks up its tab by id and passes it to a ToolBarPresenter. If no tab matches, it uses a
 * stand-alone Tab whose name is the localized search string. Initial props are the standard
 * bundle. The presenter is disposed when the view is destroyed.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class SearchReactFragment extends BaseReactFixScreenFragment {

    public static SearchReactFragment newInstance() {
        Bundle args = new Bundle();
        SearchReactFragment fragment = new SearchReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ToolBarPresenter toolBarPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbarView = view.findViewById(R.id.toolbar);
        if (toolbarView != null) {
            setupToolbarView(toolbarView);
        }
    }

    private void setupToolbarView(View toolbarView) {
        // Looks up the tab by this fragment's id, which falls back to "SearchScreen". A missing
        // entry yields null and triggers the fallback tab below.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            tab = new Tab();
            tab.setName(LVATabUtilities.getLocalizedString(getString(R.string.search)));
            tab.setIsMainTab("");
        }
        toolBarPresenter = new ToolBarPresenter(toolbarView, tab);
        toolBarPresenter.setupToolbarView();
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public void onDestroyView() {
        // The presenter is disposed and cleared before super, so a recreated view builds a new
        // presenter.
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getTabId() {
        // TextUtils.isEmpty covers both null and "", so either case yields "SearchScreen".
        return !TextUtils.isEmpty(super.getTabId()) ? super.getTabId() : "SearchScreen";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_react;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }
}
