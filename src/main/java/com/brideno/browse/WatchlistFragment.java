/*
 * Shows the user's watchlist, collections first and then videos, in the list screen provided by
 * BaseDownloadsFragment. setupDataSource requests the watchlist from BrowseRepository when
 * LVATabUtilities.vidAppVideos is non-empty; otherwise it registers ErrorNullVideo and retries
 * when the null-video broadcast arrives. Results reach onResponse or onErrorResponse, which fill
 * the list or show the empty state. onDestroyView unregisters the receiver and cancels the pending
 * request.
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
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.WatchListAdapter;
import com.brideno.utilities.SendBroadcast;
import com.brideno.utilities.feature.DetectVideoAPICompletedBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchlistFragment extends BaseDownloadsFragment
		implements Response.Listener<WatchlistResponse>, Response.ErrorListener, DetectVideoAPICompletedBroadcast {
	/**
	 * Non-null only while waiting for the video list; exposed through getBroadcastAction.
	 */
	private ErrorNullVideo errorNullVideoBroadcast;
	public static WatchlistFragment newInstance() {
		Bundle bundle = new Bundle();
		WatchlistFragment fragment = new WatchlistFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
		return new WatchListAdapter(inflater, tab, 3);
	}

	@Override
	protected void setupDataSource() {
		super.setupDataSource();

		if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
			// The fragment itself receives both the result and the error.
			BrowseRepository.getInstance().getWatchList(this, this);
		} else {
			errorNullVideoBroadcast = new ErrorNullVideo();
			registerBroadcast(getContext());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterBroadcast(getContext());
		BrowseRepository.getInstance().cancelGetWatchList();
	}

	@Override
	protected String getTitleTextNoVideo() {
		return GetPropertiesApp.getWatchlistLabel();
	}

	@Override
	protected String getDescriptionNoVideo() {
		return LVATabUtilities.getLocalizedString(getString(R.string.add_video_to_watchlist_by_tap_the_icon));
	}

	/**
	 * Called on request failure; the empty state needs the fragment attached with a view.
	 */
	protected void setupFailApi() {
		hideProgressBar();
		recyclerVideo.setVisibility(View.GONE);
		if (isAdded() && getView() != null) {
			showNoVideo(getView());
		}
	}

	/**
	 * Sorts the responses by their natural order, resolves each to an item, skips unresolved ones
	 * and builds rows carrying BrowseTab's simple name, the item id and its type.
	 */
	protected void setupSuccessApi(WatchlistResponse response) {
		List<TabItem> watchItem = new ArrayList<>();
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
			watchItem.addAll(collectionItem);
		}

		// A divider separates the groups only when both exist. Example: 1 collection and 2 videos
		// give 4 rows, divider at index 1; 2 collections and no videos give 2 rows.
		if (collectionItem.size() > 0 && videoItem.size() > 0) {
			TabItem divider = new TabItem();
			divider.setTabId("divider");
			watchItem.add(divider);
		}

		if (videoItem.size() > 0) {
			watchItem.addAll(videoItem);
		}

		// A null or empty response ends in the empty state; the progress bar is hidden either way.
		if (watchItem.size() > 0) {
			adapter.updateData(watchItem);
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
	public void onResponse(WatchlistResponse response) {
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
		return SendBroadcast.WATCHLIST_ACTION;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_watchlist;
	}


	@Override
	protected int getDrawable() {
		return R.drawable.ic_big_add_watchlist;
	}

	/**
	 * Re-runs the load on the null-video broadcast, then unregisters and drops this receiver.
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
