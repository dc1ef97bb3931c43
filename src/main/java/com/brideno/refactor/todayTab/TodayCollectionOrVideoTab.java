/*
 * A tab fragment for today's items. It customises the empty-list message and reloads its list when
 * a refresh broadcast arrives. newInstance puts the tab id in the arguments. onViewCreated fills
 * the "no items" text from the tab's properties and sets its bottom margin once the app bar has
 * been laid out. The receiver is registered in onAttach and unregistered in onDetach, and on each
 * broadcast it calls refreshData. refreshData keeps the list when its first video was uploaded
 * today, and otherwise reloads it from the tab.
 */
package com.brideno.refactor.todayTab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;

import java.util.Calendar;
import java.util.List;

/**
 * Today tab that reloads its items when the ACTION_TODAY_REFRESH broadcast arrives, for as long as
 * the fragment is attached.
 */
public class TodayCollectionOrVideoTab extends CollectionOrVideoTab {
    /**
     * Intent action that both the registration filter and onReceive check for.
     */
    public static final String ACTION_TODAY_REFRESH = "today_refresh";
    /**
     * Created on the first attach and reused on later attach cycles.
     */
    private RefreshBroadcast refreshBroadcast;

    public static TodayCollectionOrVideoTab newInstance(String tabId) {
        Bundle args = new Bundle();
        // Fragment arguments survive recreation by the framework, so the tab id is kept.
        args.putString("tabId", tabId);

        TodayCollectionOrVideoTab fragment = new TodayCollectionOrVideoTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

        // All four must be present, or the default empty message and layout are left untouched.
        if (tab != null && tab.getProperties() != null && txNoVideo != null && appBarLayout != null) {
            String message = tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
            if (!TextUtils.isEmpty(message)) {
                // Turns literal backslash-n sequences from the property into real line breaks, so
                // "None\\nyet" shows as two lines.
                String noVideo = message.replace("\\n", "\n");
                txNoVideo.setText(noVideo);
                // Waits for layout, because the app bar has no measured height before then.
                ViewTreeObserver observer = appBarLayout.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams paramsNoVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The bottom margin equals the app bar's height. The 40 side margins are
                        // raw pixels and are not scaled by density.
                        paramsNoVideo.setMargins(40, 0, 40, appBarLayout.getHeight());
                        txNoVideo.setLayoutParams(paramsNoVideo);
                        // Removing the listener after the first pass makes the margins apply once,
                        // rather than on every later layout that the new params may trigger.
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is refreshed on resume. Reloads happen only through the broadcast.
        super.onResume();
    }

    /**
     * Does nothing unless the tab, the adapter, a non-empty global video map and the recycler are
     * all available.
     */
    private void refreshData() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab != null
                && adapter != null
                && LVATabUtilities.vidAppVideos.size() > 0
                && recyclerVideo != null) {

            // If the first item's video was uploaded today, the list counts as current and is not
            // rebuilt.
            if (adapter.getItemCount() > 0 && adapter.getItem(0) instanceof TabItem) {

                Calendar now = Calendar.getInstance();
                TabItem tabItem = (TabItem) adapter.getItem(0);

                // The first item's video is looked up by child id. If it is missing, or has no
                // upload date, the list is rebuilt.
                Video videoFirstItem = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (videoFirstItem != null
                        && videoFirstItem.getSourceDateUploaded() != null
                        && videoFirstItem.getSourceDateUploaded().get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
                        && videoFirstItem.getSourceDateUploaded().get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

                    return;
                }
            }

            List<TabItem> list = tab.getItemList();

            if (list != null && list.size() > 0) {
                // Replaces the adapter's data with the tab's current item list and shows the
                // recycler.
                adapter.setDataSource(tab.getItemList());
                recyclerVideo.setVisibility(View.VISIBLE);
            } else {
                // Empties the adapter's existing list in place and hides the recycler.
                adapter.getDataSource().clear();
                recyclerVideo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens on every attach and is paired with the unregister in onDetach.
        registerTodayRefresh(context);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach while the fragment is still attached, because
        // unregisterTodayRefresh skips the call when getContext is null.
        unregisterTodayRefresh();
        super.onDetach();
    }

    /** register broadcast for today refresh */
    public void registerTodayRefresh(Context context) {
        if (refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TODAY_REFRESH);

        context.registerReceiver(refreshBroadcast, filter);
    }

    public void unregisterTodayRefresh() {
        // With no receiver or no context, nothing is unregistered.
        if (refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception e) {
                // Ignoring exceptions is bad practice but unregisterReceiver will throw if the
                // receiver is already unregistered, so if it throws during onDetach
                // we can safely ignore it
            }
        }
    }

    /** Broadcast to update today tab when today refresh */
    class RefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a reload. A receiver registered without a handler runs
            // onReceive on the main thread, which refreshData needs because it touches views.
            if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFRESH)) {
                refreshData();
            }
        }
    }
}
