/*
 * Lists the resources of one tab, found by the tab id in the arguments, and opens each in the
 * viewer for its type. onCreateView looks the tab up in the global LVATabUtilities.vidAppTabs map
 * and feeds its resource list to a CollectionResourceAdapter, registering this fragment as the
 * adapter's click listener. The adapter reports most clicks as positions, which getResource turns
 * back into Resources by looking the tab up again. Each callback then routes to its viewer: the
 * PDF, EPUB and video activities, the photo viewer, or the docx viewer shown through
 * FullScreenNavigator.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Resources page of a collection: every resource of the tab, each opened in its own viewer.
 */
public class ResourceCollectionFragment extends LVAFragment implements BaseResourceAdapter.OnItemClickListener {

    /**
     * The tab id travels in the arguments bundle under TAB_ID rather than in a field, because the
     * framework keeps arguments when it recreates the fragment.
     */
    public static ResourceCollectionFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        ResourceCollectionFragment fragment = new ResourceCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_collection, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // With no tab or no resource list, the view is returned with only its background set and
        // no adapter attached.
        if (tab == null || tab.getResources() == null) return view;
        RecyclerView list = view.findViewById(R.id.list_resource);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        CollectionResourceAdapter adapter = new CollectionResourceAdapter(inflater, GetPropertiesApp.getColorText(), this, tab);
        // The adapter gets the tab's own list, so the positions it reports index the same list
        // that getResource reads.
        adapter.setDataSource(tab.getResources());
        list.setAdapter(adapter);
        return view;
    }

    private Resource getResource(int position) {
        // The tab is looked up afresh on each click instead of being held, so the position is
        // resolved against what vidAppTabs holds now for this id.
        return LVATabUtilities.vidAppTabs.get(getTabId()).getResources().get(position);
    }

    @Override
    public void onPurchaseVideo() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // The purchase targets the whole tab, by its type and id, not the single resource that was
        // clicked.
        Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
    }

    @Override
    public void onClickPDFListener(int position) {
        PDFViewerActivity.open(getActivity(), getResource(position));
    }

    @Override
    public void onClickPhotoListener(int position) {
        PhotoViewer.open(getActivity(), LVATabUtilities.vidAppTabs.get(getTabId()), getResource(position));
    }

    @Override
    public void onClickEPubListener(int position) {
        // The EPUB viewer receives the resource URL after conversion by getUrlPDF, together with
        // the tab id.
        EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), getTabId(), LVATabUtilities.getUrlPDF(getResource(position).getUrl()));
    }

    @Override
    public void onClickDOCListener(int position) {
        // Uses getFullUrl, unlike the EPUB path, and shows the docx viewer as a fragment inside
        // FullScreenNavigator instead of starting an activity.
        FullScreenNavigator.open(DocxViewer.newInstance(getResource(position).getFullUrl(), getTabId()));
    }

    @Override
    public void onClickVideoListener(Resource resource) {
        // This callback receives the Resource itself, not a position, and starts playback from
        // LVATabUtilities.mainActivity instead of getActivity().
        VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
    }
}
