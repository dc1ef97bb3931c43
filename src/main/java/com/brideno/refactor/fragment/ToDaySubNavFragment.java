/*
 * Sub-nav fragment for a tab whose list is reloaded from the tab's items when a "today_refresh"
 * broadcast arrives. The receiver is registered in onAttach and removed in onDetach. refreshData
 * works on the inherited adapter, recyclerView and txNoVideo. A list that is already showing is
 * reloaded only when its first video was uploaded on a different calendar day from now.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragment extends SubNavChildCollectionOrVideoFragment {

  private RefreshBroadcast refreshBroadcast;
  private static final String ACTION_TODAY_REFRESH = "today_refresh";

  public static ToDaySubNavFragment newInstance(String tabId) {
    Bundle args = new Bundle();
    args.putString("tabId", tabId);
    ToDaySubNavFragment fragment = new ToDaySubNavFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
    if (tab == null) {
      return;
    }
    // The tab's AutoCollectionNoItemsFoundMessage, when set, replaces the empty text, and literal
    // backslash-n pairs in it become line breaks.
    String noItemsMessage = tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
    if (noItemsMessage != null && !noItemsMessage.isEmpty()) {
      txNoVideo.setText(noItemsMessage.replace("\\n", "\n"));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    registerTodayTabRefresh(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    unregisterTodayTabRefresh();
  }

  private void refreshData() {
    Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
    // Nothing is done until the tab, the adapter and at least one loaded video exist.
    if (tab == null || adapter == null || LVATabUtilities.vidAppVideos.size() <= 0) {
      return;
    }
    // An empty adapter is filled straight from the tab, or the empty message is shown when the tab
    // has no items.
    if (adapter.getItemCount() == 0) {
      final List<TabItem> itemList = tab.getItemList();
      if (itemList == null || itemList.size() <= 0) {
        recyclerView.setVisibility(View.GONE);
        txNoVideo.setVisibility(View.VISIBLE);
      } else {
        adapter.setDataSource(tab.getItemList());
        if (recyclerView != null) {
          recyclerView.setVisibility(View.VISIBLE);
          txNoVideo.setVisibility(View.GONE);
        }
      }
    } else {
      // A non-empty list is checked through its first row only. If that row is not a TabItem, or
      // has no child id or no known video, the list is left as it is.
      if (adapter.getItem(0) instanceof TabItem) {
        String childId = ((TabItem) adapter.getItem(0)).getChildId();
        if (TextUtils.isEmpty(childId)) {
          return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(childId);
        if (video == null) {
          return;
        }
        if (video.getSourceDateUploaded() != null) {
          Calendar now = Calendar.getInstance();
          Calendar result = video.getSourceDateUploaded();
          if (result == null) {
            return;
          }
          // Example: a video uploaded on day 120 when today is day 121 of the same year causes the
          // list to be reloaded from the tab.
          int sourceDay = result.get(Calendar.DAY_OF_YEAR);
          int currentDay = now.get(Calendar.DAY_OF_YEAR);
          // Another day, or the same day of another year, reloads the list.
          if (sourceDay != currentDay || result.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            final List<TabItem> itemList = tab.getItemList();
            if (itemList == null || itemList.size() <= 0) {
              if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
              }
            } else {
              adapter.setDataSource(tab.getItemList());
              if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                txNoVideo.setVisibility(View.GONE);
              }
            }
          }
        }
      }
    }
  }

  private void registerTodayTabRefresh(Context context) {
    // One receiver instance is kept, so the same object is unregistered later.
    if (refreshBroadcast == null) {
      refreshBroadcast = new RefreshBroadcast();
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_TODAY_REFRESH);
    context.registerReceiver(refreshBroadcast, intentFilter);
  }

  private void unregisterTodayTabRefresh() {
    // Skipped when nothing was registered or no context is available; any failure while
    // unregistering is swallowed.
    if (refreshBroadcast != null && getContext() != null) {
      try {
        getContext().unregisterReceiver(refreshBroadcast);
      } catch (Exception e) {

      }
    }
  }

  class RefreshBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the today_refresh action triggers refreshData.
      if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFRESH)) {
        refreshData();
      }
    }
  }
}
