package com.brideno.refactor.customView;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Collection sheet variant whose watchlist action opens the add-to-playlist screen for the video,
 * or the tab when video is null. Its label is fixed to the playlist label, with no fetch.
 */
public class NewLibraryCollectionBottomSheet extends CollectionBottomSheet {


    @Override
    protected void clickWatchlist() {
        FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(this.video != null ? this.video : tab), "AddToPlayList");
    }

    @Override
    protected void updateWatchlistText() {
        watchlist.setText(GetPropertiesApp.getAddToPlayListLabel());
    }
}
