package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * The videos a filter found, drawn in the template of the given tab.
 */
public class FilterResultsAdapter extends CollectionOrVideoAdapter {

    /**
     * Behaves as CollectionOrVideoAdapter with the tab's template; only the type differs.
     */
    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, descriptionLines, tab.getTemplateName());
    }
}
