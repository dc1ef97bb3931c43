/*
 * Shows search results for a keyword in a list or grid, using the adapter of the search screen
 * tab. A search starts from the keyword argument when the view is created, or from an
 * ACTION_SEARCH broadcast while the fragment is attached. Either way startSearch shows the spinner
 * and runs a GettingSearchResults task, which asks SearchPresenter off the main thread and then
 * shows either the results or the no-item text. The field gettingSearchResults holds the newest
 * task, which a new broadcast or onDestroyView cancels; the receiver lives from onAttach to
 * onDetach.
 */
package com.brideno.refactor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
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
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;

import java.util.List;

public class SearchFragment extends BaseToolbarFragment {

    /**
     * The same key names both the fragment argument and the broadcast extra, so senders of a
     * search broadcast must use this constant, whose value is "key_work".
     */
    public static final String KEY_WORD = "key_work";

    private RecyclerView recyclerView;
    private BaseAdapter adapter;

    private TextView textNoItem;
    private ProgressBar mainLoadingSpinner;

    private GettingSearchResults gettingSearchResults;
    private ReSearchBroadcast reSearchBroadcast;

    public SearchFragment() {
    }

    /**
     * The keyword is kept in the arguments; onViewCreated starts the search only if it is
     * non-empty.
     */
    public static SearchFragment newInstance(String keySearch) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keySearch);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here and removal in onDetach must stay paired: unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerBroadcast(context);
    }

    private void registerBroadcast(Context context) {
        if (reSearchBroadcast == null) {
            reSearchBroadcast = new ReSearchBroadcast();
        }
        // Any broadcast with this action and a non-empty KEY_WORD extra starts a new search while
        // the fragment is attached.
        IntentFilter intentFilter = new IntentFilter("com.brideno.core.ACTION_SEARCH");
        context.registerReceiver(reSearchBroadcast, intentFilter);
    }

    @Override
    public void onDetach() {
        unregisterBroadcast(getContext());
        super.onDetach();
    }

    private void unregisterBroadcast(Context context) {
        if (reSearchBroadcast != null) {
            context.unregisterReceiver(reSearchBroadcast);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab keyed "SearchScreen" supplies the adapter's template; when the map has none,
        // GettingTabDataUseCase builds it from the tab map. The adapter exists before the view, so
        // a finished task always has an adapter to hand data to.
        Tab tab = LVATabUtilities.vidAppTabs.get("SearchScreen");
        if (tab == null) {
            tab = getAndAddSearchTab();
        }
        adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, 0, tab.getTemplateName());

        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.list_items);

        // More than one column gives a grid with that many spans, one column a plain vertical
        // list. The divider decoration gets the same column count and the same dp spacing in three
        // of its four spacing arguments.
        int columnCount = UtilityTablet.calculateNumberOfColumns(getResources());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), columnCount);
        recyclerView.addItemDecoration(itemDecoration);
        if (columnCount > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(LVATabUtilities.context, columnCount);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());
        textNoItem = view.findViewById(R.id.no_item);
        FontHandler.setupFont(textNoItem, 9);
        textNoItem.setTextColor(GetPropertiesApp.getColorText());
        mainLoadingSpinner = view.findViewById(R.id.mainLoadingSpinner);
        // HighlightHEX must be hex digits without a leading '#', for example FF8800 becomes
        // "#FF8800"; Color.parseColor throws IllegalArgumentException on anything it cannot read.
        mainLoadingSpinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.MULTIPLY);

        if (getArguments() != null) {
            String searchText = getArguments().getString(KEY_WORD);

            if (!TextUtils.isEmpty(searchText)) {
                startSearch(searchText);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so results never reach the views of a destroyed view.
        if (gettingSearchResults != null && !gettingSearchResults.isCancelled()) {
            gettingSearchResults.cancel(true);
            gettingSearchResults = null;
        }
    }

    private Tab getAndAddSearchTab() {
        return GettingTabDataUseCase.setUpSearchScreenTab(LVATabUtilities.vidAppTabs);
    }

    /**
     * An inner class so it can reach the fragment's views and adapter. It runs one search per
     * instance, since an AsyncTask executes only once.
     */
    class GettingSearchResults extends AsyncTask<String, Void, List<TabItem>> {

        private SearchPresenter searchPresenter;

        public GettingSearchResults() {
            searchPresenter = new SearchPresenter();
        }

        @Override
        protected List<TabItem> doInBackground(String... strings) {
            return searchPresenter.returnSearchResult(strings[0]);
        }

        @Override
        protected void onPostExecute(List<TabItem> list) {
            super.onPostExecute(list);
            // A search started before the view was created has no widgets to show its results;
            // the view runs the same search once it is created.
            if (mainLoadingSpinner == null) return;

            mainLoadingSpinner.setVisibility(View.GONE);
            // The presenter returns a list, empty when nothing matches. An empty one hides the
            // list and shows the no-item text; otherwise the adapter gets the new results.
            if (list.size() == 0) {

                textNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setDataSource(list);
            }
        }
    }

    class ReSearchBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra(KEY_WORD);
            if(!TextUtils.isEmpty(key)){
                // Both branches start a new search; an existing task is cancelled first so its
                // late results cannot replace the newer ones.
                if(gettingSearchResults == null){
                    startSearch(key);
                }else{
                    if(!gettingSearchResults.isCancelled()){
                        gettingSearchResults.cancel(true);
                    }
                    startSearch(key);
                }
            }
        }
    }

    private void startSearch(String key) {
        // A broadcast can come in before the view is created. Then the widgets are still null, only
        // the task starts, and the words are kept for the search the view runs when it is created.
        if (mainLoadingSpinner != null) {

            recyclerView.setVisibility(View.GONE);
            mainLoadingSpinner.setVisibility(View.VISIBLE);
            textNoItem.setVisibility(View.GONE);
        } else if (getArguments() != null) {
            getArguments().putString(KEY_WORD, key);
        }
        // Each search makes a new task, because an AsyncTask can execute only once. The field is
        // replaced so later cancels reach the newest task.
        gettingSearchResults = new GettingSearchResults();
        gettingSearchResults.execute(key);
    }

    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    /**
     * Matches the key used to find the search tab in onCreateView and the tab id the presenter
     * stamps on each result item.
     */
    @Override
    public String getTabId() {
        return "SearchScreen";
    }
}
