/*
 * Hosts the "Search" React component either full-screen or inside a tab layout, chosen by an
 * isfixscreen argument set at creation. That flag drives isFixScreenFragment, which decides
 * whether FixScreenNavigator is attached and detached with the fragment. It also decides whether
 * the toolbar shows a back button with the localized search title or follows the tab's own title
 * and menu. The tab's properties decide whether React is told to show its filter.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FixScreenNavigator;
import com.brideno.refactor.toolbar.SetUpToolbar;

public class FilterTab extends ReactFragment implements View.OnClickListener {

    public static final String FILTER_TEMPLATE = "FilterTemplate";
    private static final String IS_FIX_SCREEN = "isfixscreen";


    public static FilterTab newInstanceFullScreen(String filterTemplate, String tabId) {
        return newInstance(filterTemplate, tabId, true);
    }

    public static FilterTab newInstanceInTabLayout(String filterTemplate, String tabId) {
        return newInstance(filterTemplate, tabId, false);
    }

    /**
     * Private builder behind the two public factories, which differ only in the isFixScreen flag.
     */
    private static FilterTab newInstance(String filterTemplate, String tabId, boolean isFixScreen) {
        Bundle args = new Bundle();
        FilterTab fragment = new FilterTab();
        args.putString(FILTER_TEMPLATE, filterTemplate);
        args.putString("tabId", tabId);
        args.putBoolean(IS_FIX_SCREEN, isFixScreen);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Creates a different class, FilterFragmentInsideNestedScrollView, with the same template and
     * tab id but no isfixscreen argument.
     */
    public static FilterFragmentInsideNestedScrollView newInstanceInsideNestedScrollView(String filterTemplate, String tabId) {
        Bundle args = new Bundle();
        args.putString(FILTER_TEMPLATE, filterTemplate);
        args.putString("tabId", tabId);
        FilterFragmentInsideNestedScrollView fragment = new FilterFragmentInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Unlike BaseReactFixScreenFragment, this class counts as fix-screen only when its argument
     * flag is true, so tab-layout instances leave FixScreenNavigator alone.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().attach();
        }
    }

    @Override
    public void onDetach() {
        // As in BaseReactFixScreenFragment, this detaches in onDetach, which pairs with the
        // attach in onAttach.
        super.onDetach();
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().detach();
        }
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
     * ShowFilter is only ever put as true, and only for a known tab with a non-empty property map;
     * otherwise React receives no ShowFilter key at all.
     */
    @Override
    public Bundle getInitialProperties() {
        Bundle result = getStandardProperties();
        if (getArguments() != null) {
            String tabId = getArguments().getString("tabId");
            Tab currentTab = LVATabUtilities.vidAppTabs.get(tabId);
            if (currentTab != null && currentTab.getProperties() != null && !currentTab.getProperties().isEmpty()) {
                String showFilter = currentTab.getProperties().get("NavBarFilterView");
                // Because && binds tighter than ||, this reads as (NavBarFilterView is "1") or
                // (template id is "18"). For example, a tab with template "18" and no
                // NavBarFilterView still shows the filter. When the first part is true,
                // getTemplateId is not called.
                if (!TextUtils.isEmpty(showFilter) && showFilter.equals("1") || currentTab.getTemplateId().equals("18")) {
                    result.putBoolean("ShowFilter", true);
                }
            }
            // The template string is passed through unchanged and is null if none was stored.
            result.putString(FILTER_TEMPLATE, getArguments().getString(FILTER_TEMPLATE));
        }
        return result;
    }

    /**
     * Returns false when arguments are missing, so a fragment built without a factory behaves as a
     * tab-layout instance.
     */
    @Override
    public boolean isFixScreenFragment() {
        return getArguments() != null && getArguments().getBoolean(IS_FIX_SCREEN);
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_filter;
    }


    /**
     * The view passed in is the toolbar itself, and findViewById matches a view's own id, so the
     * first line colours the toolbar. A full-screen instance gets a back button and the search
     * title, then returns early. A known tab uses its nav bar text, or else a menu button and the
     * tab title. An unknown tab falls back to the back button and the search title.
     */
    private void setupToolbar(View view) {
        view.findViewById(R.id.toolbar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView tvTitle = view.findViewById(R.id.title_text);
        String name = LVATabUtilities.getLocalizedString(getString(R.string.search));
        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (isFixScreenFragment()) {
            setupBackAction(view);
            SetUpToolbar.setupTitleToolbar(tvTitle, name);
            return;
        }
        if (currentTab != null) {
            String navBarTitleText = currentTab.getNavBarTitleText();
            if (!TextUtils.isEmpty(navBarTitleText)) {
                SetUpToolbar.setupNavBarText(tvTitle, navBarTitleText);
            } else {
                setupMenuAction(view);
                SetUpToolbar.setupTitleToolbar(tvTitle, currentTab.getTitle());
            }
        } else {
            setupBackAction(view);
            SetUpToolbar.setupTitleToolbar(tvTitle, name);
        }
    }


    private void setupMenuAction(View view) {
        ImageView menuButton = view.findViewById(R.id.menu_button);
        menuButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);
    }

    private void setupBackAction(View view) {
        ImageView backButton = view.findViewById(R.id.im_expand);
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }


    /**
     * The back button defers to the activity's back handling, and the menu button opens the main
     * activity's drawer. Each is skipped when its host is null.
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
}
