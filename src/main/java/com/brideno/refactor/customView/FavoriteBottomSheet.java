/*
 * Action menu for an item that is already a favourite. The favourite action only removes the item,
 * and its label always reads remove. The watchlist action toggles as in the collection sheet: the
 * fetched watchlist sets isWatchList when it contains the video or tab, and the click then deletes
 * or puts. The sheet itself acts as the Volley success listener for the put, and both watchlist
 * paths broadcast a refresh.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class FavoriteBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<WatchlistResponse> {
    /**
     * Set to true only by the watchlist fetch in updateWatchlistText. Until that reply arrives, a
     * tap adds.
     */
    private boolean isWatchList = false;

    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(this.watchListCallback);
        } else {
            // Adding calls getInstance() without the item, unlike the delete path, and passes this
            // sheet as the success listener.
            BrowseRepository.getInstance().putWatchList(getItem(), this, null);
        }
    }

    private final Callback favoriteCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }

        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };

    @Override
    protected void clickFavourite() {
        // Has no state check: every tap sends a delete request.
        BrowseRepository.getInstance(getItem()).deleteFavourites(this.favoriteCallback);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            // The reply may arrive after detach; labels and the flag are then left untouched.
            if (!isAdded()) {
                return;
            } else {
                for (BrowseResponse browseResponse : response.responses) {
                    // video takes precedence over tab; if both are null, the add label stays.
                    if (this.video != null) {
                        if (this.video.isCheck(browseResponse)) {
                            updateTextRemoveFromWatchList();
                            this.isWatchList = true;
                        }
                    } else {
                        if (this.tab != null && this.tab.isCheck(browseResponse)) {
                            updateTextRemoveFromWatchList();
                            this.isWatchList = true;
                        }
                    }

                }
            }

        }, null);
    }

    @Override
    protected void updateFavouriteText() {
        // No fetch is made. The label is always the remove text, matching clickFavourite, which
        // only deletes.
        updateTextRemoveFromFavorite();
    }

    @Override
    public void onResponse(WatchlistResponse response) {
        SendBroadcast.refreshWatchList();
    }

    /**
     * Broadcasts on any Retrofit response. onFailure is empty, so a failed delete leaves the lists
     * as they were.
     */
    public final Callback watchListCallback = new Callback() {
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
