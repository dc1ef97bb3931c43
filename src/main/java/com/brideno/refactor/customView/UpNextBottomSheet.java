/*
 * Drives an Up Next item's sheet through BrowseRepository calls. A watchlist tap deletes the item.
 * A favourite tap deletes it or adds it, depending on isFavorite. Each successful call broadcasts
 * a refresh of the matching list. updateFavouriteText first shows the add label, then fetches the
 * favourites and switches both the label and isFavorite when the item is found among them.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Sheet of an item of the Up Next list, which is the watchlist: the watchlist button always
 * removes, the favourite button adds or removes once the favourites lookup has answered.
 */
public class UpNextBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<FavouritesResponse> {
    /**
     * Stays false until the favourites lookup finds the item, so a tap before that answer adds
     * instead of removing.
     */
    private boolean isFavorite = false;

    @Override
    protected void clickWatchlist() {
        BrowseRepository.getInstance(getItem()).deleteWatchList(this.watchListCallback);
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(this.favoriteCallback);
        } else {
            // The sheet itself is the success listener, so onResponse below broadcasts the
            // favourites refresh.
            BrowseRepository.getInstance().putFavourites(getItem(), this, null);
        }
    }

    @Override
    protected void updateWatchlistText() {
        updateTextRemoveFromWatchList();
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();
        BrowseRepository.getInstance().getFavourites(response -> {
            // The answer can arrive after the sheet is gone; label calls getString, which throws
            // on a fragment that is not attached.
            if (!isAdded()) {
                return;
            }
            for (BrowseResponse browseResponse : response.responses) {
                // The video is checked when present, as in getItem; the tab is checked only when
                // there is no video.
                if (this.video != null ? this.video.isCheck(browseResponse)
                        : this.tab != null && this.tab.isCheck(browseResponse)) {
                    updateTextRemoveFromFavorite();
                    this.isFavorite = true;
                }
            }
        }, null);
    }

    @Override
    public void onResponse(FavouritesResponse response) {
        SendBroadcast.refreshFavourite();
    }

    private final Callback favoriteCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }

        // A failed deletion sends no broadcast, so the lists are not refreshed.
        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };

    private final Callback watchListCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshWatchList();
        }

        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };
}
