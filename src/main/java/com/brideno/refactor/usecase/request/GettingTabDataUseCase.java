package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

import java.util.Map;

/**
 * Tabs the app builds itself rather than loading from its data.
 */
public class GettingTabDataUseCase {

    /**
     * The search results screen lists its items like a small-thumbnail collection.
     */
    public static Tab setUpSearchScreenTab(Map<String, Tab> tabs) {
        Tab tab = new Tab();
        tab.setTabId("SearchScreen");
        tab.setName(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.search)));
        // "0" makes the toolbar show the back button rather than the drawer menu.
        tab.setIsMainTab("0");
        tab.setTemplateName("Videos (Small Thumbnails)");
        // Stored under the fixed id, so each call replaces the previous search tab.
        tabs.put(tab.getTabId(), tab);
        return tab;
    }
}
