/*
 * Fragment that shows a tab's items, found by the tab id argument, in a RecyclerView, with an
 * optional template name argument for the adapter factory. onViewCreated does the lookup and
 * passes the views to the static setupItemList, which other screens can call with their own list
 * and text view. That method chooses the layout manager and column count, sets the adapter and
 * data, and styles the empty-state text. An unknown tab id leaves both views as inflated and the
 * adapter field null.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

/**
 * The items of a collection (a page of the collection detail screen), or a text saying there are
 * none.
 */
public class SubNavChildCollectionOrVideoFragment extends LVAFragment {
    protected TextView txNoVideo;
    protected RecyclerView recyclerView;
    protected BaseAdapter adapter;

    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        SubNavChildCollectionOrVideoFragment fragment = new SubNavChildCollectionOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty template name replaces the tab's own template for drawing the items.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        SubNavChildCollectionOrVideoFragment fragment = newInstance(tabId);
        // getArguments is the bundle the one-argument newInstance just set, so it is not null
        // here.
        fragment.getArguments().putString(TEMPLATE_NAME, templateName);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_nav_child_collection_or_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        txNoVideo = view.findViewById(R.id.txNoVideo);
        recyclerView = view.findViewById(R.id.list_collection_or_video);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;
        // With the one-argument newInstance no template was stored, so null reaches the adapter
        // factory.
        adapter = setupItemList(recyclerView, txNoVideo, tab, getArguments().getString(TEMPLATE_NAME));
    }

    /**
     * Lists the tab's items in the template's layout: a grid of tiles (one column more than
     * normal) for the tile templates, the normal column count otherwise, section headers across
     * the whole width. The no-video text shows instead when there are no items.
     */
    public static BaseAdapter setupItemList(RecyclerView list, TextView noVideo, Tab tab, String templateName) {
        BaseAdapter adapter = CollectionOrVideoAdapterFactory.getAdapter(LayoutInflater.from(list.getContext()), tab, 0, templateName);
        int columns = UtilityTablet.calculateNumberOfColumns(list.getResources());
        // The template name the adapter reports is checked, which may differ from the argument.
        // Example: 2 columns from the tablet utility plus a grid template gives a 3-span grid; 1
        // column with another template gives a linear list.
        if (TabConfig.isGridLayoutDisplay(adapter.getTemplateName())) columns++;
        if (columns > 1) {
            // A final copy is needed for the span lookup, which runs later at layout time.
            final int spanCount = columns;
            GridLayoutManager layoutManager = new GridLayoutManager(list.getContext(), spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Section headers span the full row; every adapter item must be a TabItem or
                    // this cast throws.
                    return ((TabItem) adapter.getItem(position)).isSectionHeader() ? spanCount : 1;
                }
            });
            list.setLayoutManager(layoutManager);
        } else {
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        }
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        // The same padding goes on all four sides, and the decoration gets the final column count.
        list.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding, columns));
        list.setAdapter(adapter);
        List<TabItem> items = tab.getItemList();
        // items must not be null, since isEmpty is called on it below.
        adapter.setDataSource(items);

        noVideo.setText(LVATabUtilities.getLocalizedString(noVideo.getContext().getString(R.string.there_is_no_content_to_load)));
        noVideo.setTextColor(GetPropertiesApp.getTextColorNoVideo());
        FontHandler.setupFont(noVideo, 9);
        // Exactly one of the empty text and the list is visible.
        noVideo.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        return adapter;
    }
}
