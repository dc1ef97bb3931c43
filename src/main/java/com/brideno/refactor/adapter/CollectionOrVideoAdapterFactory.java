package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * The list adapter for a tab's items in a template, the tab's own template when none is given.
 */
public class CollectionOrVideoAdapterFactory {

    public static CollectionOrVideoAdapter getAdapter(LayoutInflater inflater, Tab tab, int descriptionLines, String templateName) {
        // An empty or null templateName means the tab's own template is used. ModularAdapter
        // passes the child tab's own template name here.
        return new CollectionOrVideoAdapter(inflater, descriptionLines, TextUtils.isEmpty(templateName) ? tab.getTemplateName() : templateName);
    }
}
