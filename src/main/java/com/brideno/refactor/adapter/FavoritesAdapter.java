/*
 * Adds nothing to BaseDownloadedVideoAdapter: favourites get its copied list, divider rows and the
 * tab's template.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * The customer's favourite collections and videos.
 */
public class FavoritesAdapter extends BaseDownloadedVideoAdapter {

    public FavoritesAdapter(LayoutInflater inflater, Tab tab, int descriptionLines) {
        super(inflater, tab, descriptionLines);
    }
}
