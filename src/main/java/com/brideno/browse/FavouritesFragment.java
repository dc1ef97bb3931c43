/*
 * Shows the user's favourites, collections first and then videos, in the list screen provided by
 * BaseDownloadsFragment. setupDataSource requests favourites from BrowseRepository when
 * LVATabUtilities.vidAppVideos is non-empty; otherwise it registers ErrorNullVideo and retries
 * when the null-video broadcast arrives. The repository answers through onResponse or
 * onErrorResponse, which fill the list or show the empty state. onDestroyView unregisters the
 * receiver and cancels the pending request.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.FavoritesAdapter;
import com.brideno.utilities.SendBroadcast;
import com.brideno.utilities.feature.DetectVideoAPICompletedBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavouritesFragment extends BaseDownloadsFragment
		implements Response.Listener<FavouritesResponse>, Response.ErrorListener, DetectVideoAPICompletedBroadcast {
	/**
	 * Non-null only while waiting for the video list; exposed through getBroadcastAction and
	 * cleared once the retry runs.
	 */
	private ErrorNullVideo errorNullVideoBroadcast;

	public static FavouritesFragment newInstance() {
		Bundle bundle = new Bundle();
		FavouritesFragment fragment = new FavouritesFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
		return new FavoritesAdapter(inflater, tab, 3);
	}

	@Override
	protected void setupDataSource() {
		super.setupDataSource();

		if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
			// The fragment itself receives both the result and the error.
			BrowseRepository.getInstance().getFavourites(this, this);
		} else {
			errorNullVideoBroadcast = new ErrorNullVideo();
			registerBroadcast(getContext());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterBroadcast(getContext());
		BrowseRepository.getInstance().cancelFavourites();
	}

	@Override
	protected String getTitleTextNoVideo() {
		return GetPropertiesApp.getFavoritesLabel();
	}

	@Override
	protected String getDescriptionNoVideo() {
		return LVATabUtilities.getLocalizedString(getString(R.string.add_video_to_favorites_by_tap_the_icon));
	}

	@Override
	protected int getDrawable() {
		// Heart outline when favourites are configured with a heart icon, otherwise the
		// add-favourite icon.
		return ConditionUsingFeature.checkFavouritesIconIsHeart() ? R.drawable.ic_big_heart_favorites_outline
				: R.drawable.ic_big_add_favorite;
	}

	/**
	 * Called on request failure; the empty state is shown only while the fragment is attached and
	 * has a view.
	 */
	protected void setupFailApi() {
		recyclerVideo.setVisibility(View.GONE);
		hideProgressBar();
		if (isAdded() && getView() != null) {
			showNoVideo(getView());
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_favourites;
	}

	/**
	 * Sorts the responses by their natural order, resolves each to an item, skips unresolved ones
	 * and turns the rest into rows carrying BrowseTab's simple name, the item id and its type.
	 */
	protected void setupSuccessApi(FavouritesResponse response) {
		List<TabItem> favItem = new ArrayList<>();
		List<TabItem> collectionItem = new ArrayList<>();
		List<TabItem> videoItem = new ArrayList<>();

		if (response != null && response.responses != null) {
			Collections.sort(response.responses);
			for (BrowseResponse browseResponse : response.responses) {
				IItem item = WatchlistAndFavoriteHelper.getItemWithItemIdIsHighPriority(browseResponse);

				if (item != null) {
					if (item.isCollection()) {
						TabItem tabItem = new TabItem();
						tabItem.setTabId(BrowseTab.class.getSimpleName());
						tabItem.setChildId(item.getItemId());
						tabItem.setType(item.getType());
						collectionItem.add(tabItem);
					} else {
						TabItem tabItem = new TabItem();
						tabItem.setTabId(BrowseTab.class.getSimpleName());
						tabItem.setChildId(item.getItemId());
						tabItem.setType(item.getType());
						videoItem.add(tabItem);
					}
				}
			}
		}

		if (collectionItem.size() > 0) {
			favItem.addAll(collectionItem);
		}

		// A divider sits between the groups only when both exist. Example: 2 collections and 3
		// videos give 6 rows with the divider at index 2; no collections and 3 videos give 3 rows
		// and no divider.
		if (collectionItem.size() > 0 && videoItem.size() > 0) {
			TabItem divider = new TabItem();
			divider.setTabId("divider");
			favItem.add(divider);
		}

		if (videoItem.size() > 0) {
			favItem.addAll(videoItem);
		}

		// A null or empty response ends here with the empty state; the progress bar is hidden
		// either way.
		if (favItem.size() > 0) {
			adapter.updateData(favItem);
			recyclerVideo.setVisibility(View.VISIBLE);
		} else {
			recyclerVideo.setVisibility(View.GONE);
			if (isAdded() && getView() != null) {
				showNoVideo(getView());
			}
		}

		hideProgressBar();
	}

	@Override
	public void onResponse(FavouritesResponse response) {
		setupSuccessApi(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		setupFailApi();
	}

	@Override
	public BroadcastReceiver getBroadcastAction() {
		return errorNullVideoBroadcast;
	}

	@Override
	protected String getActionDownloadKey() {
		return SendBroadcast.FAVOURITE_ACTION;
	}

	/**
	 * Re-runs the load when the null-video broadcast arrives, then unregisters and drops this
	 * receiver.
	 */
	class ErrorNullVideo extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("error_null_video_action")) {
				setupDataSource();
				unregisterBroadcast(context);
				errorNullVideoBroadcast = null;
			}
		}
	}
}
