package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * The collections and videos on the customer's watchlist.
 */
public class WatchListAdapter extends BaseDownloadedVideoAdapter {

    /**
     * Behaves exactly as BaseDownloadedVideoAdapter; only the type differs.
     */
    public WatchListAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, tab, descriptionLines);
    }
}
