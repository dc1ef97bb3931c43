package com.brideno.refactor.customView;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Favourite sheet variant that replaces the watchlist toggle with opening the add-to-playlist
 * screen for the video, or the tab if video is null. Its label is fixed, with no fetch.
 */
public class NewLibraryFavoriteBottomSheet extends FavoriteBottomSheet {
    @Override
    protected void clickWatchlist() {
        FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(this.video != null ? this.video : tab), "AddToPlayList");
    }

    @Override
    protected void updateWatchlistText() {
        watchlist.setText(GetPropertiesApp.getAddToPlayListLabel());
    }
}
