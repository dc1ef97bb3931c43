package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * Downloaded audio items (.mp3, .wav videos), each opening its detail screen.
 */
public class DownloadedAudioAdapter extends BaseDownloadedVideoAdapter {

    /**
     * Behaves exactly as BaseDownloadedVideoAdapter; only the type differs.
     */
    public DownloadedAudioAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, tab, descriptionLines);
    }
}
