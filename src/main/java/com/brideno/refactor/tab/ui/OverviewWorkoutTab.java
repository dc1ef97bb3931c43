/*
 * Shows a workout collection's overview screen: a header with thumbnail, HTML description and
 * title, a list of the tab's items, a list of its PDF resources, and a workout button whose label
 * and action follow the workout's download state. onViewCreated fetches the Tab by the argument id
 * from the shared LVATabUtilities.vidAppTabs map, and each setup step draws one region. Click
 * handlers and download callbacks look the tab up again, so a tab that has left the map makes most
 * of them return early. The button state comes from WorkoutDownloadHandler.getInstance: no handler
 * shows "start workout", a PENDING handler shows "download", and any other status shows
 * "downloading" with a progress bar. The fragment registers itself as the download callback, and
 * onCompleted, onFailed and the other error callbacks redraw the button and may show a reusable
 * error dialog.
 */
package com.brideno.refactor.tab.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.audio.DownloadMp3ProgressBar;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.adapter.CollectionDetailsDescriptionDropdownAdapter;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.handler.download.IUIDownloadStatusCallback;
import com.brideno.refactor.handler.download.WorkoutDownloadHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back icon, the menu icon, the description and the progress bar through
 * one onClick. It also receives download events for the workout as an IUIDownloadStatusCallback.
 */
public class OverviewWorkoutTab extends BaseCompleteAnimationListenerFragment implements View.OnClickListener, IUIDownloadStatusCallback {
    private ExpandableTextView expandableView;
    /**
     * progressBar and workout are assigned in setupWorkoutText. The download callbacks write to
     * them afterwards, so that setup has to run before any event arrives.
     */
    DownloadMp3ProgressBar progressBar;
    /**
     * Created by the first showDialog call and reused after that, so at most one error dialog
     * exists per fragment.
     */
    AlertDialog dialog;
    TextView workout;
    /**
     * Holds only the tab's PDF resources, in the order of the tab's list. It is the same list the
     * resource adapter displays, so adapter positions index straight into it.
     */
    private List<Resource> pdfResources;


    /**
     * Stores the tab id under the "tabId" argument. Every tab lookup in this fragment goes through
     * getTabId().
     */
    public static OverviewWorkoutTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId",tabId);
        OverviewWorkoutTab fragment = new OverviewWorkoutTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the tab is missing, nothing below runs and the layout keeps its inflated defaults.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;

        view.findViewById(R.id.layout_collection_details).setBackgroundColor(GetPropertiesApp.getColorScheme());

        view.findViewById(R.id.content_text).setBackgroundColor(Color.BLACK);
        setupTopHeader(view,tab);
        setupRecyclerView(view,tab);
        setupToolbar(view);
        // setupWorkoutButton must run before any download event, because it assigns workout and
        // progressBar and registers this fragment with WorkoutDownloadHandler.
        setupWorkoutButton(view,tab);
        setupTitleText(view,tab);
        // Runs last. It fills pdfResources, which the PDF click handler reads.
        setupResources(view,tab);
    }

    private void setupResources(View tabContentView,Tab tab ) {
        List<Resource> list =  tab.getResources();

        RecyclerView rv = tabContentView.findViewById(R.id.list_resource);
        TextView tv = tabContentView.findViewById(R.id.title_tab);

        // A null or empty resource list hides both the section title and the list.
        if(list!=null && list.size()>0) {
            // pdfResources is replaced on every call and aliases listResources. Filling one fills
            // the other.
            List<Resource> listResources = pdfResources = new ArrayList<>();

            for (Resource resource : list) {
                // only PDF resources are listed here
                if(resource.getType().equalsIgnoreCase("pdf"))
                    listResources.add(resource);
            }

            // For example, a tab with two videos and one PDF gets a single row at position 0, and
            // pdfResources has size 1.
            if(listResources.size() > 0) {

                tv.setVisibility(View.VISIBLE);
                rv.setVisibility(View.VISIBLE);

                tv.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
                tv.setAllCaps(false);
                FontHandler.setupFont(tv, 4);
                setupListResources(tabContentView,listResources,rv,tab);
            } else{

                tv.setVisibility(View.GONE);
                rv.setVisibility(View.GONE);

            }
        } else{
            tv.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * Different callbacks read positions against different lists. PDF positions refer to
     * pdfResources, while photo, EPub and DOC positions are read against the tab's full resource
     * list.
     */
    private final BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {

        @Override
        public void onPurchaseVideo() {
            purchaseButtonClicked();
        }

        @Override
        public void onClickPDFListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            // The position is one of the PDF-only list passed to the adapter.
            if(pdfResources != null && position >= 0 && position < pdfResources.size()) {
                // The PDF viewer receives the Resource itself, not a URL.
                PDFViewerActivity.open(getActivity(), pdfResources.get(position));
            }
        }


        @Override
        public void onClickPhotoListener(int position) {

            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            // A photo position is checked against the full resource list before it is used, so an
            // out-of-range position does nothing.
            if(tab.getResources() != null && !tab.getResources().isEmpty() && position >= 0 && position < tab.getResources().size()) {
                PhotoViewer.open(getActivity(),tab,tab.getResources().get(position));
            }

        }

        @Override
        public void onClickEPubListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            // The resource URL is converted by getUrlPDF before the EPub viewer opens. The viewer
            // is started with auto-download and the tab id.
            String link = LVATabUtilities.getUrlPDF(tab.getResources().get(position).getUrl());
            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(),tab.getTabId(),link);
        }

        @Override
        public void onClickDOCListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;

            // DOCX resources use the full URL and open in a full-screen DocxViewer pushed through
            // FullScreenNavigator.
            String link = tab.getResources().get(position).getFullUrl();

            FullScreenNavigator.open(DocxViewer.newInstance(link, tab.getTabId()));
        }

        @Override
        public void onClickVideoListener(Resource resource) {
            // Video clicks pass the Resource directly, so no position lookup is needed.
            VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
        }

    };

    private void setupListResources(View tabContentView,List<Resource> list,RecyclerView rv, Tab tab ) {
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Sets a zero first spacing, the standard padding on the other three, and a column count
        // of 1 to match the vertical linear layout.
        rv.addItemDecoration(new DividerItemDecoration(0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));
        // The shared listener routes row taps to the handlers above.
        CollectionResourceAdapter adapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), GetPropertiesApp.getColorText(), listener,tab);
        adapter.setDataSource(list);
        rv.setAdapter(adapter);

    }

    /**
     * Shows the tab name in the nav-bar highlight color.
     */
    private void setupTitleText(View tabContentView,Tab tab) {
        TextView title = tabContentView.findViewById(R.id.title_text);
        title.setText(tab.getName());
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(title, 4);
    }

    private void setupWorkoutButton(@NonNull View view,Tab tab) {
        View workoutButton = view.findViewById(R.id.workout_button);
        // Builds the rounded rectangle background in code, with a 4dp radius, so it can take the
        // configured workout button color.
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(GetPropertiesApp.getBgWorkoutButton());
        buttonBackground.setCornerRadius(LVATabUtilities.dpToPx(4.0F));
        workoutButton.setBackground(buttonBackground);
        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());

        setupWorkoutText(view, tab);
    }

    /**
     * The first call builds and shows the dialog with a localized title, message and OK button.
     * Later calls only replace the message, so the title and button text stay as first created.
     */
    private void showDialog(String string) {
        String title = LVATabUtilities.getLocalizedString(getString(R.string.error));
        String message = LVATabUtilities.getLocalizedString(string);
        String button = LVATabUtilities.getLocalizedString(getString(R.string.ok));
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(button, null)
                    .show();
        } else dialog.setMessage(message);
        // Shows the dialog again if the user dismissed it earlier.
        if (!dialog.isShowing()) dialog.show();
    }

    private void setupWorkoutText(@NonNull View view,Tab tab) {
        workout = view.findViewById(R.id.workout_text);
        progressBar = view.findViewById(R.id.custom_download_progress);
        progressBar.setOnClickListener(this);
        // Workout text uses font style 11 and is always white, whatever the color scheme.
        FontHandler.setupFont(workout, 11);
        workout.setTextColor(Color.WHITE);
        setupStatusWorkoutButton(tab);
    }

    /**
     * getInstance also registers this fragment as the download callback. A null handler is drawn
     * as complete, PENDING as ready to download, and any other status as downloading.
     */
    private void setupStatusWorkoutButton(Tab tab) {
        WorkoutDownloadHandler handler = WorkoutDownloadHandler.getInstance(tab, this);
        if (handler == null) handleDownloadCompleted(tab);
        else {
            if (handler.getStatus() == WorkoutDownloadHandler.Status.PENDING) handleDownloadPending();
            else handleDownloading();
        }
    }

    private void setupToolbar(@NonNull View rootView) {

        rootView.findViewById(R.id.toolbar_content).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        ImageView back = rootView.findViewById(R.id.ic_back);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);
        ImageView menu = rootView.findViewById(R.id.more_menu);
        menu.setOnClickListener(this);
        menu.setColorFilter(GetPropertiesApp.getNavBarHighlight());
    }


    /**
     * The column count comes from UtilityTablet. A value above 1 gives a grid, and the same count
     * is passed to the divider so spacing matches the columns.
     */
    private void setupRecyclerView(@Nullable View rootView,Tab tab) {
        if (rootView == null) return;

        RecyclerView recyclerView = rootView.findViewById(R.id.list);
        int numberOfColumns = UtilityTablet.calculateNumberOfColumns(rootView.getResources());
        if (numberOfColumns > 1) recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), numberOfColumns));
        else recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), numberOfColumns));
        recyclerView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());
        // The adapter receives the tab and 0 and shows the tab's item list.
        CollectionDetailsDescriptionDropdownAdapter adapter = new CollectionDetailsDescriptionDropdownAdapter(LayoutInflater.from(rootView.getContext()), tab, 0);
        adapter.setDataSource(tab.getItemList());
        recyclerView.setAdapter(adapter);
    }

    private void setupTopHeader(@NonNull View rootView, Tab tab) {
        setupThumbnail(tab, rootView.findViewById(R.id.thumbnail));

        expandableView = rootView.findViewById(R.id.tvExpandDescription);
        // The description is parsed as HTML. It starts collapsed, and a tap toggles it through
        // onClick.
        if(!TextUtils.isEmpty(tab.getDescription())) {
            expandableView.setText(Html.fromHtml(tab.getDescription()));
            expandableView.setExpand(false);
            expandableView.collapse();
            expandableView.setOnClickListener(this);
            FontHandler.setupFontForRest(expandableView);
            expandableView.setTextSize(16);
            expandableView.setVisibility(View.VISIBLE);
            expandableView.setTextColor(GetPropertiesApp.getTextNormal());
        }else{
            expandableView.setVisibility(View.GONE);
        }


        TextView titleTextView = rootView.findViewById(R.id.title);
        titleTextView.setText(tab.getName());
        FontHandler.setupFontForRest(titleTextView);
        // The header title is set to 26sp bold, keeping the typeface FontHandler applied.
        titleTextView.setTextSize(26);
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
        titleTextView.setTextColor(GetPropertiesApp.getTextNormal());

    }

    private void setupThumbnail(Tab tab, @NonNull ImageView imageView) {
        // Requests the "medium" thumbnail. An empty path hides the image instead of loading it.
        String path = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(path).centerCrop().into(imageView);
        } else imageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;
        // Every branch runs only while the tab is still in vidAppTabs, even the back button.
        switch (v.getId()) {
            case R.id.ic_back:
                FullScreenNavigator.back();
                break;
            case R.id.more_menu:
                CollectionBottomSheet menuSheet = CollectionBottomSheet.instanceCollectionSheet(getTabId());
                // The bottom sheet is shown on the main activity's fragment manager, under the tag
                // "CollectionBottomSheet".
                menuSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                break;
            case R.id.tvExpandDescription:
                if(expandableView.isExpanded())
                    expandableView.collapse();
                else
                    expandableView.expand();
                LVATabUtilities.getLocalizedString(v.getResources().getString(R.string.workout_read_more));
                break;
            case R.id.custom_download_progress:
                // Tapping the progress bar cancels the download: the handler is stopped and
                // cleared. The button is then redrawn from whatever getInstance reports next.
                WorkoutDownloadHandler handler = WorkoutDownloadHandler.getInstance(tab, this);
                if (handler != null) {
                    handler.stop();
                    handler.removeAll();
                }
                setupStatusWorkoutButton(LVATabUtilities.vidAppTabs.get(getTabId()));
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_overview_workout;
    }

    @Override
    protected void setupView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns true so the base fragment treats this screen as a collection tab.
     */
    @Override
    public boolean isCollectionTab() {
        return true;
    }

    /**
     * When a purchase screen is already loaded, back is pressed to return to it instead of
     * stacking a second one.
     */
    public void purchaseButtonClicked() {
        Log.d("BRIDENO","purchaseButton Clicked!");
        if(LVATabUtilities.purchaseScreenAlreadyLoaded())
            LVATabUtilities.mainActivity.onBackPressed();
        else{
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(),tab.getTabId()));
        }
    }

    /**
     * Sign-in is checked when the button is tapped, not when it is drawn. A signed-in user opens
     * the workout full screen; anyone else gets the purchase screen for this tab.
     */
    private void handleDownloadCompleted(Tab tab) {
        workout.setOnClickListener(view -> {
            if (Utilities.userIsSignedIn())
                FullScreenNavigator.open(WorkoutFragment.newInstance(tab.getTabId()));
            else Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(),tab.getTabId()));
        });
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.start_workout)));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The tap looks the tab up again and checks connectivity before starting. When offline, it
     * shows a dialog and the button stays in the download state.
     */
    private void handleDownloadPending() {
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.download_workout)));
        workout.setOnClickListener(view -> {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            WorkoutDownloadHandler handler = WorkoutDownloadHandler.getInstance(tab, this);
            if (handler != null) {
                if (LVATabUtilities.isConnected()) {
                    handler.start();
                    handleDownloading();
                }
                else showDialog(getString(R.string.no_internet_connection));
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the tap action so repeated taps do nothing. The only way to cancel is through the
     * progress bar.
     */
    private void handleDownloading() {
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.downloading_workout)));
        workout.setOnClickListener(null);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The pending state needs no redraw here. It is drawn when the button is set up.
     */
    @Override
    public void onPending(){
    }

    @Override
    public void onCompleted() {
        // Redraws the button with the current tab from the map as the start-workout action.
        handleDownloadCompleted(LVATabUtilities.vidAppTabs.get(getTabId()));
    }

    @Override
    public void onFailed() {
        // The redraw runs before the dialog, so the button already shows the handler's state after
        // the failure.
        handleErrorDownload();
        showDialog(getString(R.string.something_wrong_try_again));
    }

    /**
     * Recomputes the button from the handler's current state rather than forcing one state.
     */
    private void handleErrorDownload() {
        setupStatusWorkoutButton(LVATabUtilities.vidAppTabs.get(getTabId()));
    }

    @Override
    public void onErrorInternet() {
        handleErrorDownload();
        showDialog(getString(R.string.no_internet_connection));
    }

    @Override
    public void onErrorNoSpaceLeft() {
        handleErrorDownload();
        showDialog(getString(R.string.no_space_left_on_device));
    }

    @Override
    public void onProgress(int progress) {
        // The null check covers progress events that arrive before setupWorkoutText has assigned
        // the bar.
        if(progressBar != null)progressBar.setValue(progress);
    }

    @Override
    public void onDestroyView() {
        // Tells the download handler that this tab's overview is closing, before the views are
        // torn down.
        WorkoutDownloadHandler.onQuitOverviewWorkout(getTabId());
        super.onDestroyView();
    }
}
