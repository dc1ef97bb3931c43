/*
 * Shows one tab's items in a RecyclerView, finding the tab by the tabId argument in
 * LVATabUtilities.vidAppTabs. onCreateView picks which view to return, and setupRecyclerView
 * chooses a grid or linear layout, sets span sizes from each row's template name and attaches a
 * ModularAdapter. A broadcast receiver registered in onAttach and removed in onDetach reacts to an
 * unlock or null-video action. For purchased-only tabs it rebuilds the fragment; otherwise it
 * redraws the rows.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.adapter.flexible.ModularDividerItemDecoration;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

import java.util.Objects;

public class ModularTab extends BaseToolbarFragment {
    private RecyclerView recyclerVideo;

    /**
     * column is the grid span count and columnNormal is the device's column count. columnTileView
     * is only set when isTileView is true.
     */
    private int column, columnTileView, columnNormal;
    private boolean isTileView;
    protected ModularAdapter adapter;
    private UnlockOrLockVideos notificationUnlockVideos;

    public ModularTab() {
    }

    public static ModularTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ModularTab modularTab = new ModularTab();
        modularTab.setArguments(args);
        return modularTab;
    }

    /**
     * Takes the same arguments as newInstance, but builds the ModularTabInside subclass, which
     * only changes the layout.
     */
    public static ModularTab newInstanceInside(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ModularTab modularTab = new ModularTabInside();
        modularTab.setArguments(args);
        return modularTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, requireNonNull throws NullPointerException with this message, so the
        // fragment must be made through a factory method.
        if (getArguments() == null) {
            Objects.requireNonNull(getArguments(), "please create this fragment by newInstance and input an tabId param is not null");
        }
        String tabId = getArguments().getString("tabId");
        Log.e("BRIDENO", "CollectionOrVideoTab onCreateView TabId - " + tabId);
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

        View view = inflater.inflate(getLayout(), container, false);
        // An unknown tab id returns the bare layout; the recycler is never set up and adapter
        // stays null.
        if (tab == null) {
            return view;
        }
        isTileView = hasGridChild(tab);
        // An empty tab that only shows purchased content gets a full-size placeholder view in
        // place of the list.
        if (tab.getItemList().size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            OnlyDisplayPurchasedContentWithNoItemView onlyDisplayPurchasedContentWithNoItemView = new OnlyDisplayPurchasedContentWithNoItemView(getContext());
            onlyDisplayPurchasedContentWithNoItemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return onlyDisplayPurchasedContentWithNoItemView;
        }
        recyclerVideo = view.findViewById(R.id.list_item);

        // Background is black in dark mode. Otherwise it is white for one named data source and
        // light grey for the rest.
        int bg;
        if (GetPropertiesApp.isDark) {
            bg = Color.BLACK;
        } else {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                bg = Color.WHITE;
            } else {
                bg = Color.parseColor("#EEEEEE");
            }
        }
        view.setBackgroundColor(bg);
        setupRecyclerView(tab);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }


    private void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataChangedWithoutCrashing();
        }
    }


    public void registerUnlockOrLockVideos() {
        // The receiver instance is kept and reused, so unregister removes the same object that was
        // registered.
        if (notificationUnlockVideos == null){
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        intentFilter.addAction("error_null_video_action");
        // This is called from onAttach after super, when getContext is already set.
        getContext().registerReceiver(notificationUnlockVideos, intentFilter);
    }

    public void unregisterUnlockOrLockVideos() {
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // swallowed.
        if (notificationUnlockVideos != null)
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {

            }
    }


    @Override
    public boolean isShowLoginScreen() {
        // The login screen is asked for only when the user is logged out and the tab is locked
        // until sign-in; an unknown tab never asks.
        if (!CheckoutApp.loggedIn()) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab != null) {
                return tab.isLockedUntilSignInTab();
            }
        }
        return false;
    }

    private void setupRecyclerView(Tab tab) {
        // Example: 2 normal columns with a grid child give columnTileView 3 and a 6-span grid.
        // Full-width templates take 6 spans, tile templates take 6/3 = 2 (three per row) and
        // others take 6/2 = 3 (two per row, like the normal layout).
        columnNormal = UtilityTablet.calculateNumberOfColumns(getResources());
        column = columnNormal;
        if (isTileView) {
            columnTileView = columnNormal + 1;
            column = columnTileView * columnNormal;
        }
        // A single column needs no span logic, so a LinearLayoutManager is used.
        if (column > 1) {
            GridLayoutManager layout = new GridLayoutManager(LVATabUtilities.context, column);
            layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With no rows there is no entry to read a template from, so the span is 1.
                    if (adapter.getItemCount() == 0) {
                        return 1;
                    }
                    // Each data-source entry is read as a BaseAdapter to get its template name,
                    // and the switch on that name sets the row's width in spans.
                    String template = ((BaseAdapter) adapter.getDataSource().get(position)).getTemplateName();
                    switch (template) {
                        case "title modular":
                            return column;
                        case "Videos (Large Thumbnail Carousel)":
                            return column;
                        case "Videos (Landscape Tile View)":
                            return column / columnTileView;
                        case "Videos (Tile View - Title Below)":
                            return column / columnTileView;
                        case "Videos (Tile View)":
                            return column / columnTileView;
                        case "Videos (Horizontal Scroll)":
                            return column;
                        case "Videos (Collection Details Horizontal Scroll)":
                            return column;
                        default:
                            // Without tile view, column equals columnNormal, so other templates
                            // take one span each.
                            if (isTileView) {
                                return column / columnNormal;
                            } else
                                return 1;
                    }
                }

            });

            recyclerVideo.setLayoutManager(layout);
        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        }
        LayoutInflater layoutInflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter receives both column counts; columnTileView is 0 here when the tab has no
        // grid child.
        adapter = new ModularAdapter(tab, layoutInflater, columnNormal, columnTileView);
        recyclerVideo.setAdapter(adapter);
        // The divider gets the same item padding for all four values and is also given the
        // adapter's data source list.
        RecyclerView.ItemDecoration itemDecoration = new ModularDividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                adapter.getDataSource());
        recyclerVideo.addItemDecoration(itemDecoration);
    }

    /**
     * Returns true as soon as any item's child tab, found by child id, uses a template that
     * TabConfig counts as grid display. Unknown child tabs are skipped.
     */
    private boolean hasGridChild(Tab tab) {
        if (tab == null)
            return false;
        for (TabItem tabItem : tab.getItemList()) {
            Tab t = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
            if (t != null) {
                if (TabConfig.isGridLayoutDisplay(t.getTemplateName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected int getLayout() {
        return R.layout.fragment_modular;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    /**
     * Receiver for the unlock and null-video actions. It re-reads the tab on each broadcast, so a
     * tab that has been removed is ignored.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            if (intent.getAction() != null) {
                // Purchased-only tabs may gain or lose items, so the whole fragment is rebuilt;
                // otherwise the rows are drawn again (lock states, arrived playlists and their names).
                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(ModularTab.this);
                } else
                    updateAdapter();
            }
        }
    }
}
