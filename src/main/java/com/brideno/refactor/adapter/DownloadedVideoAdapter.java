package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * Downloaded videos, each opening its detail screen, which plays the file offline.
 */
public class DownloadedVideoAdapter extends BaseDownloadedVideoAdapter {

    /**
     * Behaves exactly as BaseDownloadedVideoAdapter; only the type differs.
     */
    public DownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, tab, descriptionLines);
    }
}
