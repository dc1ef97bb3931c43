/*
 * Renders a video's description as HTML inside an expandable web view that has an expand/collapse
 * button. setupItemDetail fetches and configures the description web view through the base class.
 * It picks the starting expanded state from the tab list and hands the linkified HTML to a
 * FullScreenWebViewHandler. Lifecycle, state and back calls are forwarded to that handler while it
 * exists; about tab and scroll calls are ignored.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class HTMLTextHandler extends ItemDetailsViewHandler {
    /**
     * Cached description web view; getDescriptionView reuses it, or looks it up again after an
     * empty description has cleared it.
     */
    private ExpandableWebView webView;
    /**
     * Null until a non-empty description is set up, and again after onDestroy or an empty
     * description; every forwarding method checks it first.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;

    HTMLTextHandler(View playerRootView) {
        super(playerRootView);
    }

    @Override
    public void setupItemDetail(View playerRootView, Video videoItem, String contentSubView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        webView = getDescriptionWebView(playerRootView);
        boolean isExpanded = false;

        // Starts expanded only for a non-null empty tab list; null or any tabs leave it collapsed.
        // For example, an empty list gives isExpanded true, so both the icon and the view start
        // expanded.
        if (listTabTitle != null && listTabTitle.size() == 0) {
            isExpanded = true;
        }

        setUpItemDetailsView(playerRootView, videoItem, webView, isExpanded);
    }

    private boolean setUpItemDetailsView(View playerRootView, Video videoItem, ExpandableWebView webView, boolean isExpand) {
        String description = videoItem.getDescription();

        // An empty description hides the web view and drops both references, and
        // setupIvExpandButton is not reached.
        if (description.equals("")) {
            webView.setVisibility(View.GONE);
            fullScreenWebViewHandler = null;
            this.webView = null;
            return false;
        }

        // Same pipeline as the about tab: finalHtml with the body font path, then linkify all link
        // types, then withLinks for the handler.
        String content = EditContentHtmlSpannableString.finalHtml(description, FontHandler.getStringPathBody1(), 14).toString();
        SpannableString string = new SpannableString(content);
        Linkify.addLinks(string, Linkify.ALL);
        fullScreenWebViewHandler = new FullScreenWebViewHandler(webView, EditContentHtmlSpannableString.withLinks(string));
        // The base class gets the view to toggle from getDescriptionView, which here returns the
        // webView cached in setupItemDetail, so no second lookup happens.
        this.setupIvExpandButton(playerRootView, isExpand);
        return true;
    }

    @Override
    IExpandableView getDescriptionView(View playerRootView) {
        // Lazy lookup; when it has to fetch the view, it also configures it and makes it visible.
        return webView == null ? (webView = getDescriptionWebView(playerRootView)) : webView;
    }

    @Override
    public void onResume() {
        if (fullScreenWebViewHandler != null)
            fullScreenWebViewHandler.onResume();
    }

    @Override
    public void onPause() {
        if (fullScreenWebViewHandler != null)
            fullScreenWebViewHandler.onPause();
    }

    @Override
    public void onDestroy() {
        // After this the handler is null, so the remaining lifecycle, state and back calls do
        // nothing.
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fullScreenWebViewHandler != null)
            fullScreenWebViewHandler.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (fullScreenWebViewHandler != null)
            fullScreenWebViewHandler.restoreState(savedInstanceState);
    }

    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler != null)
            return fullScreenWebViewHandler.goBack();
        return false;
    }

    @Override
    public void displayAboutTab(boolean display) {
        //Do nothing
    }

    @Override
    public void handleScroll(boolean isScroll) {
        //Do nothing
    }

    @Override
    public boolean isSegmentItemDetail() {
        // Always false; the factory creates this handler only for the dropdown designs.
        return false;
    }
}
