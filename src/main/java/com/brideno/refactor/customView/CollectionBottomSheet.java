/*
 * An action menu for one item that toggles both its watchlist and its favourite membership. When
 * the sheet is shown, updateWatchlistText and updateFavouriteText first set the "add" labels. They
 * then fetch the current lists and switch to the "remove" label, setting the matching flag, if the
 * item appears there. The click handlers read those flags to decide between delete and put. Every
 * success path sends a refresh broadcast so other screens reload. The flags stay false until each
 * fetch answers, so a tap before then always takes the add path.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class CollectionBottomSheet extends BaseActionMoreBottomSheet {
    /**
     * Only set to true, by the favourites fetch. Nothing in this class sets it back to false.
     */
    private boolean isFavorite;
    private boolean isWatchList;

    /**
     * Success listener for the Volley put request; it broadcasts so other screens reload the
     * watchlist.
     */
    private Response.Listener<WatchlistResponse> watchlistResponseListener = new Response.Listener<WatchlistResponse>() {
        @Override
        public void onResponse(WatchlistResponse response) {
            SendBroadcast.refreshWatchList();
        }
    };
    private Response.Listener<FavouritesResponse> favouritesResponseListener = new Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };

    @Override
    protected void clickWatchlist() {
        // Removing goes through the Retrofit callback, while adding goes through the Volley
        // listener with null passed as its error listener.
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(this.watchListCallback);

        } else {
            BrowseRepository.getInstance(getItem()).putWatchList(getItem(), watchlistResponseListener, null);
        }
    }

    /**
     * onFailure is empty, so a failed delete sends no broadcast and leaves isFavorite unchanged.
     */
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
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(this.favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(), favouritesResponseListener, null);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void updateWatchlistText() {
        // Resets to the add label first, so a remove label left from an earlier state is replaced
        // when the item is no longer listed.
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            // The response can arrive after the fragment has been detached; in that case the
            // labels and the flag are left alone.
            if (!isAdded()) {
                return;
            } else {
                // Scans every entry. Repeated matches just apply the same label and flag again.
                for (BrowseResponse browseResponse : response.responses) {
                    // video takes precedence: tab is checked only when video is null. When both
                    // are null, nothing matches and the add label stays.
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
        updateTextAddToFavorite();
        // Same pattern as the watchlist fetch: start with the add label, then switch to remove and
        // set isFavorite when the item is found.
        BrowseRepository.getInstance().getFavourites(response -> {
            if (!isAdded()) {
                return;
            } else {
                for (BrowseResponse browseResponse : response.responses) {
                    if (this.video != null) {
                        if (this.video.isCheck(browseResponse)) {
                            updateTextRemoveFromFavorite();
                            this.isFavorite = true;
                        }
                    } else {
                        if (this.tab != null && this.tab.isCheck(browseResponse)) {
                            updateTextRemoveFromFavorite();
                            this.isFavorite = true;
                        }
                    }
                }
            }
        }, null);

    }

    /**
     * Retrofit calls onResponse for any HTTP reply, including error status codes, and this
     * callback broadcasts a refresh in every such case.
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
