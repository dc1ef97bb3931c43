/*
 * Base for the library lists that are filled from a plain list of tab items. It draws those items
 * through CollectionOrVideoAdapter in the tab's template and adds a separator view type.
 * getItemViewType checks for dividers before the parent's checks, and onCreateViewHolder handles
 * that type before delegating.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the My Library lists. An item whose tab id is "divider" is drawn as a separator line
 * between groups of items.
 */
public abstract class BaseDownloadedVideoAdapter extends CollectionOrVideoAdapter {
    /**
     * Distinct from the parent's item (0) and section header (1) types.
     */
    private static final int TYPE_DIVIDER = 2;

    public BaseDownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, descriptionLines, tab.getTemplateName());
    }

    public void updateData(List<TabItem> items) {
        // The adapter gets its own copy, so later changes to the caller's list need another call.
        setDataSource(new ArrayList<>(items));
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing from the literal means a null tab id counts as a normal item.
        return "divider".equals(((TabItem) getItem(position)).getTabId()) ? TYPE_DIVIDER : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIVIDER) {
            return new BaseHolder<TabItem>(inflater.inflate(R.layout.item_divider, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
