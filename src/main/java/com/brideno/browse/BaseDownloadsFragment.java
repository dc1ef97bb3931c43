/*
 * Base class for download list screens. After the view is created, it registers a local broadcast
 * receiver for the subclass's action key and builds a vertical RecyclerView with the subclass's
 * adapter, then calls setupDataSource. The base setupDataSource only shows the progress bar and
 * hides the list. Subclasses call super, load their items, then show the list or call showNoVideo,
 * and hide the progress bar. Each matching broadcast re-runs setupDataSource, so the list reloads
 * whenever a download changes.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.core.R;

import java.util.ArrayList;

public abstract class BaseDownloadsFragment extends BaseBrowseFragment {

    protected RecyclerView recyclerVideo;
    protected BaseDownloadedVideoAdapter adapter;
    private RefreshDownloadsTab refreshDownloadTab;
    private ProgressBar progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered in onViewCreated and unregistered in onDestroyView, and one
        // receiver instance is reused.
        registerRefreshDownloadsTab();
        setupRecyclerView(view);
    }

    /**
     * A Tab named "Downloads", with main-tab flag "1" and the "Videos (Small Thumbnails)"
     * template, is built here only to configure the adapter. The inflater comes from the
     * application-wide LVATabUtilities.context, not from the fragment.
     */
    private void setupRecyclerView(View view) {
        LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Tab tab = new Tab();
        tab.setName("Downloads");
        tab.setIsMainTab("1");
        tab.setTemplateName("Videos (Small Thumbnails)");
        adapter = getAdapter(inflater, tab);

        recyclerVideo = view.findViewById(R.id.list_item);
        progressBar = view.findViewById(R.id.loading);

        // SRC_IN keeps the spinner's shape and replaces its colour with the highlight colour.
        progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(),
                PorterDuff.Mode.SRC_IN);

        progressBar.setVisibility(View.VISIBLE);
        recyclerVideo.setBackgroundColor(GetPropertiesApp.getSeparatorColor());
        recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        // The same dp padding is converted to pixels and applied on all four sides of each item.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LinearLayout.VERTICAL);

        recyclerVideo.addItemDecoration(dividerItemDecoration);
        recyclerVideo.setAdapter(adapter);
        // setupDataSource runs last because subclasses and showProgressBar use recyclerVideo,
        // adapter and progressBar. Calling it before those fields are assigned would dereference
        // null.
        setupDataSource();
    }

    protected void setupDataSource() {
        showProgressBar();
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getDownloadsLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(R.string.add_video_to_download_by_tap_the_icon));
    }

    @Override
    public void showNoVideo(View view) {
        // Clearing the adapter removes stale items from the hidden list. The guard covers calls
        // made before setupRecyclerView has assigned the fields.
        if (recyclerVideo != null && adapter != null) {
            recyclerVideo.setVisibility(View.GONE);
            adapter.setDataSource(new ArrayList<>());
        }
        super.showNoVideo(view);
    }

    private void registerRefreshDownloadsTab() {
        // A single receiver instance is kept, so unregisterReceiver later receives the same object
        // that was registered.
        if (refreshDownloadTab == null) {
            refreshDownloadTab = new RefreshDownloadsTab();
        }

        // Without an activity, nothing is registered and refresh broadcasts never reach this
        // fragment.
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActionDownloadKey());

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDownloadTab, intentFilter);
        }
    }

    /**
     * The receiver is a non-static inner class so it can call the fragment's getActionDownloadKey
     * and setupDataSource directly.
     */
    public class RefreshDownloadsTab extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, and the action is checked against the key
            // again even though the intent filter already limits it.
            if (intent.getAction() == null) return;
            if (intent.getAction().equals(getActionDownloadKey())) {
                setupDataSource();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered only while an activity is available, and only after
        // super.onDestroyView has run.
        if (refreshDownloadTab != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDownloadTab);
        }
    }

    /**
     * This requires setupRecyclerView to have run first; before then, progressBar and
     * recyclerVideo are null.
     */
    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerVideo.setVisibility(View.GONE);
    }

    /**
     * Only the spinner is hidden; whether the list becomes visible is left to the caller.
     */
    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected abstract String getActionDownloadKey();

    /**
     * The Tab passed in is the one built in setupRecyclerView, and the returned adapter becomes
     * the adapter field that subclasses fill.
     */
    protected abstract BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab);

    @Override
    protected int getDrawable() {
        return R.drawable.ic_big_add_download;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_downloads;
    }
}
