/*
 * onCreateView only inflates the layout. onViewCreated colours the background, finds the toolbar,
 * the empty text and the list, then has SubNavChildCollectionOrVideoFragment.setupItemList fill
 * the list for the tab and return its adapter. isShowLoginScreen answers whether the sign-in cover
 * should hide this tab.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * A collection shown as a tab of its own: the app bar over the list of its items, or a text
 * saying there are none.
 */
public class CollectionOrVideoTab extends BaseToolbarFragment {
    /**
     * These fields are null until onViewCreated runs, and adapter stays null when there is no tab.
     */
    protected TextView txNoVideo;
    protected View appBarLayout;
    protected BaseAdapter adapter;
    protected RecyclerView recyclerVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        appBarLayout = view.findViewById(R.id.toolbar);
        txNoVideo = view.findViewById(R.id.tx_no_video);
        recyclerVideo = view.findViewById(R.id.list_collection_or_video);
        Tab tab = getTab();
        // Without a tab the views are found but no list is set up.
        if (tab == null) return;
        adapter = SubNavChildCollectionOrVideoFragment.setupItemList(recyclerVideo, txNoVideo, tab, tab.getTemplateName());
    }

    @Override
    public boolean isShowLoginScreen() {
        // The sign-in cover shows only for a logged-out customer on a tab that is locked until
        // sign-in.
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }
}
