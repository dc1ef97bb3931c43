/*
 * Drives the favourites and watchlist buttons of a video detail screen through one shared handler.
 * getInstance hides buttons according to feature flags, binds the current item and views, and asks
 * the repository for the user's favourites and watchlist so each button shows a checked or
 * unchecked look. Taps reach onClick. Logged-out users get a premium dialog or a purchase option.
 * Otherwise the look flips at once and the repository is asked to add or delete, and the look is
 * reverted if that call fails. The item, the two flags and the weak view references are shared by
 * all these paths, so the latest getInstance call decides what later callbacks act on.
 */
package com.brideno.watchlistAndFavorites;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.SendBroadcast;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;

public class WatchlistAndFavoritesHandler implements View.OnClickListener {

    /**
     * One handler is created and reused for every screen; each getInstance call rebinds it to the
     * new item and views instead of building a fresh one.
     */
    private static WatchlistAndFavoritesHandler instance;

    private BrowseRepository repository;
    /**
     * Weak references let the statically held handler drop views of a closed screen; get() can
     * then return null, which the look-setting methods check before touching views.
     */
    private WeakReference<ViewGroup> watchListButton;
    private WeakReference<ViewGroup> favoritesButton;
    /**
     * Set by the latest getInstance call and read when callbacks arrive, so a response for an
     * earlier item is matched against whichever item is current at that moment.
     */
    private IItem item;

    /**
     * Mirror what the button currently shows, not confirmed server state; onClick reads them to
     * choose between delete and add.
     */
    private boolean isAddedFavorites;
    private boolean isAddedWatchList;

    private WatchlistAndFavoritesHandler() {
    }

    /**
     * Returns the shared handler after configuring the given views. The item and views must be
     * non-null, since both views are dereferenced unconditionally.
     */
    public static WatchlistAndFavoritesHandler getInstance(IItem item, ViewGroup watchListView, ViewGroup favoritesView) {

        if (instance == null) {
            instance = new WatchlistAndFavoritesHandler();
        }

        //Hide Favorite button condition
        if (!ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
            favoritesView.setVisibility(View.GONE);
        }

        //Hide WatchList button
        if (!ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
            watchListView.setVisibility(View.GONE);
        }

        // With both buttons hidden, nothing is bound, so the instance keeps whatever item and
        // views an earlier call left.
        if (watchListView.getVisibility() == View.GONE && favoritesView.getVisibility() == View.GONE)
            return instance;

        instance.item = item;
        // Must run before anything that touches favoritesButton, because uncheckFavorite
        // dereferences the reference without a null check; it also shows the unchecked look until
        // the fetch answers.
        instance.setFavoritesButton(favoritesView);


        // In playlist mode the watchlist view opens the add-to-playlist screen instead of
        // toggling. It is never registered with this handler, so its look is only relabelled here
        // and not fetched.
        if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()) {

            TextView textAddToPlaylist = watchListView.findViewById(R.id.tx_watchlist);
            if (textAddToPlaylist != null)
                CustomizedAppProperty.setLabelAddToPlayList(textAddToPlaylist);

            ImageView imageViewWatchlist = watchListView.findViewById(R.id.ivWatchList);
            CustomizedAppProperty.setIconAddPlayList(imageViewWatchlist);

            // The lambda reads instance.item at tap time, so it opens the screen for the most
            // recently bound item.
            watchListView.setOnClickListener(view ->
                    FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(instance.item), "AddToPlayList"));

            instance.setFavoritesButton(favoritesView);
            instance.setupBrowseRepository(item);

            instance.setupButtonFavourites();

        } else {

            instance.setFavoritesButton(favoritesView);
            instance.setWatchListButton(watchListView);
            instance.setupBrowseRepository(item);
            instance.setupButtonFavourites();
            instance.setupButtonWatchlist();

        }

        return instance;
    }

    /**
     * The repository is built once from the first item and afterwards only repointed with setItem,
     * so later fetches and updates follow the current item.
     */
    private void setupBrowseRepository(IItem item) {
        if (repository == null) {
            repository = BrowseRepository.getInstance(item);
        }
        repository.setItem(item);

    }


    private void setupButtonFavourites() {
        repository.getFavourites(
                new Response.Listener<FavouritesResponse>() {
                    @Override
                    public void onResponse(FavouritesResponse response) {
                        // A null item id leaves the button as it is, which is the unchecked look
                        // set in setFavoritesButton.
                        String videoId = item.getItemId();
                        if (videoId == null) return;
                        for (BrowseResponse responseBody : response.responses) {
                            // An entry counts as a match if any of four pairs agree: itemId with
                            // itemId, sourceId with sourceItemId, or the item id with videoId or
                            // sourceVideoId. Example: an item id of "v1" and an entry whose
                            // sourceVideoId is "v1" give the checked look.
                            if (videoId.equals(responseBody.itemId) || item.getSourceId().equals(responseBody.sourceItemId) || videoId.equals(responseBody.videoId) || videoId.equals(responseBody.sourceVideoId)) {
                                checkFavorite();
                                Log.e("Handler", "onResponse: " + response);
                                return;
                            }
                        }
                        // Reached when no entry matched, including an empty list, so the button
                        // ends unchecked.
                        uncheckFavorite();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Handler", "onErrorResponse: " + error);
                        // A failed fetch shows the unchecked look rather than leaving the earlier
                        // state.
                        uncheckFavorite();
                    }
                });
    }

    private void setupButtonWatchlist() {
        repository.getWatchList(
                new Response.Listener<WatchlistResponse>() {
                    @Override
                    public void onResponse(WatchlistResponse response) {
                        String videoId = item.getItemId();
                        // setWatchListButton does not reset the look, so on a null id the
                        // watchlist button keeps whatever look it had before.
                        if (videoId == null) return;
                        for (BrowseResponse responseBody : response.responses) {
                            // Same four-way matching as for favourites.
                            if (item.getItemId().equals(responseBody.itemId) || item.getSourceId().equals(responseBody.sourceItemId) || videoId.equals(responseBody.videoId) || videoId.equals(responseBody.sourceVideoId)) {
                                checkWatchList();
                                Log.e("Handler", "onResponse: " + response);
                                return;
                            }
                        }
                        uncheckWatchList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Handler", "onErrorResponse: " + error);
                        uncheckWatchList();
                    }
                }
        );
    }

    /**
     * The view's id must be content_watchlist for onClick to act on it; any other id falls through
     * the switch and does nothing.
     */
    private void setWatchListButton(final ViewGroup watchListButton) {
        this.watchListButton = new WeakReference<>(watchListButton);
        this.watchListButton.get().setOnClickListener(this);
    }


    /**
     * Registers this handler for taps and resets the look to unchecked, which sets
     * isAddedFavorites to false.
     */
    private void setFavoritesButton(ViewGroup favoritesButton) {
        this.favoritesButton = new WeakReference<>(favoritesButton);
        this.favoritesButton.get().setOnClickListener(this);
        uncheckFavorite();

    }


    /**
     * Dereferences watchListButton directly, so setWatchListButton must have run before any
     * watchlist response or tap arrives.
     */
    private void checkWatchList() {
        isAddedWatchList = true;
        if (watchListButton.get() != null) {
            ImageView watchlistImage = watchListButton.get().findViewById(R.id.ivWatchList);
            if (watchlistImage != null)
                CustomizedAppProperty.setIconRemoveWatchlist(watchlistImage);

            TextView watchlistText = watchListButton.get().findViewById(R.id.tx_watchlist);
            if (watchlistText != null)
                CustomizedAppProperty.setLabelRemoveWatchlist(watchlistText);
        }
    }

    private void uncheckWatchList() {
        isAddedWatchList = false;
        if (watchListButton.get() != null) {
            ImageView watchlistImage = watchListButton.get().findViewById(R.id.ivWatchList);
            if (watchlistImage != null)
                CustomizedAppProperty.setIconAddWatchlist(watchlistImage);

            TextView watchlistText = watchListButton.get().findViewById(R.id.tx_watchlist);
            if (watchlistText != null)
                CustomizedAppProperty.setLabelAddWatchlist(watchlistText);
        }
    }

    private void checkFavorite() {
        isAddedFavorites = true;

        // Tolerates both an unset reference and a collected view, unlike uncheckFavorite.
        if (favoritesButton != null && favoritesButton.get() != null) {
            ImageView favouritesImage = favoritesButton.get().findViewById(R.id.ivFavourites);

            if (favouritesImage != null) {
                // Heart style loads the filled heart and tints it with the highlight colour; other
                // styles delegate the remove icon to CustomizedAppProperty.
                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_heart_favorites_filled).into(favouritesImage);
                    favouritesImage.setColorFilter(GetPropertiesApp.getHighlightHEX());
                } else {
                    CustomizedAppProperty.setIconRemoveFavourite(favouritesImage);
                }
            }
            TextView favouritesText = favoritesButton.get().findViewById(R.id.tx_favourite);
            if (favouritesText != null)
                CustomizedAppProperty.setLabelRemoveFavorite(favouritesText);
        }
    }

    private void uncheckFavorite() {

        isAddedFavorites = false;
        if (favoritesButton.get() != null) {
            ImageView favouritesImage = favoritesButton.get().findViewById(R.id.ivFavourites);
            if (favouritesImage != null) {

                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_heart_favorites_outline).into(favouritesImage);
                    // The outline heart gets the default colour filter, replacing the highlight
                    // tint that checkFavorite may have applied.
                    favouritesImage.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(favouritesImage));
                } else {
                    CustomizedAppProperty.setIconAddFavourite(favouritesImage);
                }
            }

            TextView favouritesText = favoritesButton.get().findViewById(R.id.tx_favourite);
            if (favouritesText != null)
                CustomizedAppProperty.setLabelAddFavorite(favouritesText);
        }
    }

    /**
     * True only while the view is still alive and VISIBLE; GONE and INVISIBLE both give false.
     */
    protected boolean isWatchListShowing() {
        return watchListButton.get() != null && watchListButton.get().getVisibility() == View.VISIBLE;
    }

    protected boolean isFavouriteShowing() {
        return favoritesButton.get() != null && favoritesButton.get().getVisibility() == View.VISIBLE;
    }

    /**
     * Updates are optimistic: the look and flag change before the request, and the callbacks put
     * them back if the server refuses.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.content_favourite:
                // Logged-out users never reach the repository; the lock property picks a premium
                // dialog or the purchase option for the video looked up by item id.
                if (!CheckoutApp.loggedIn()) {
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                    }
                    return;
                }
                // Flipping the flag first means a second tap before the reply sends the opposite
                // request rather than repeating this one.
                if (isAddedFavorites) {
                    uncheckFavorite();
                    repository.deleteFavourites(new Callback() {
                        @Override
                        public void onResponse(Call call, retrofit2.Response response) {
                            Log.e("Handler", "onResponse: " + response);
                            // Only a successful reply broadcasts a refresh; an HTTP error status
                            // restores the checked look just like a transport failure.
                            if (response.isSuccessful()) {
                                SendBroadcast.refreshFavourite();
                            } else {
                                checkFavorite();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            checkFavorite();
                            Log.e("Handler", "onErrorResponse: " + t);
                        }
                    });
                } else {
                    // For adding, only the Volley error listener reverts; the success listener
                    // just broadcasts so other screens reload favourites.
                    checkFavorite();
                    repository.putFavourites(
                            item,
                            new Response.Listener<FavouritesResponse>() {
                                @Override
                                public void onResponse(FavouritesResponse response) {
                                    Log.e("Handler", "onResponse: " + response);
                                    SendBroadcast.refreshFavourite();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    uncheckFavorite();
                                    Log.e("Handler", "onErrorResponse: " + error);
                                }
                            }
                    );
                }
                break;
            // Mirrors the favourites case with watchlist calls, views and broadcasts.
            case R.id.content_watchlist:
                if (!CheckoutApp.loggedIn()) {
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                    }
                    return;
                }
                // Chooses delete or add from the shown state, the same way as for favourites.
                if (isAddedWatchList) {
                    uncheckWatchList();
                    repository.deleteWatchList(new Callback() {
                        @Override
                        public void onResponse(Call call, retrofit2.Response response) {
                            Log.e("Handler", "onResponse: " + response);
                            if (response.isSuccessful()) {
                                SendBroadcast.refreshWatchList();
                            } else {
                                checkWatchList();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            checkWatchList();
                            Log.e("Handler", "onErrorResponse: " + t);
                        }
                    });
                } else {
                    checkWatchList();
                    // On error the watchlist look returns to unchecked, undoing the optimistic
                    // check made just before.
                    repository.putWatchList(
                            item, new Response.Listener<WatchlistResponse>() {
                                @Override
                                public void onResponse(WatchlistResponse response) {
                                    Log.e("Handler", "onResponse: " + response);
                                    SendBroadcast.refreshWatchList();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    uncheckWatchList();
                                    Log.e("Handler", "onErrorResponse: " + error);
                                }
                            }
                    );
                }
                break;
        }


    }
}
