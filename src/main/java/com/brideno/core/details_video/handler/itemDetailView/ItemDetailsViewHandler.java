/*
 * Base class for the handlers that show a video's description under the player, together with the
 * factory that picks one. instance reads the ItemDetailsDesign app property and tests the given
 * text against the Config pattern. Dropdown designs get HTMLTextHandler on a match or
 * PlainTextHandler otherwise, and every other design gets AboutWebViewHandler. Shared helpers look
 * up and configure the description web view, the about web view and the expandable text view. They
 * also wire the expand button to whatever view the subclass returns from getDescriptionView.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.VideoEnabledWebViewExtendNestedScrollView;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ItemDetailsViewHandler {
    /**
     * The view the expand button toggles; set by setupIvExpandButton and read by the click
     * listener and updateStatusIvExpand.
     */
    private IExpandableView iExpandableView;
    /**
     * Expand/collapse button found by setupIvExpandButton; its icon is updated on each toggle.
     */
    private ImageView ivExpand;

    public static ItemDetailsViewHandler instance(View playerRootView, String itemDetailsHtmlText) {
        ItemDetailsViewHandler itemDetailsViewHandler;
        String itemDetailsDesign = LVATabUtilities.getAppProperty("ItemDetailsDesign");
        Pattern pattern = Pattern.compile(Config.regexCheckWebViewContain());
        Matcher matcher = pattern.matcher(itemDetailsHtmlText);
        // Only the dropdown designs use this result; AboutWebViewHandler runs the same test again
        // itself when it sets up.
        boolean isAboutTabWithWebView = matcher.find();

        //custome view js or about's view
        if (itemDetailsDesign.equals("ButtonsBelowPlayerDropdown")
                || itemDetailsDesign.equals("ButtonsOnPlayerDropdown")) {
            if (isAboutTabWithWebView) {
                itemDetailsViewHandler = new HTMLTextHandler(playerRootView);
            } else {
                itemDetailsViewHandler = new PlainTextHandler(playerRootView);
            }

        } else if (itemDetailsDesign.equals("ButtonsOnPlayerSegment")
                || itemDetailsDesign.equals("ButtonsBelowPlayerSegment")) {
            itemDetailsViewHandler = new AboutWebViewHandler(playerRootView);
        } else {
            // Any other design is handled the same as the segment designs
            itemDetailsViewHandler = new AboutWebViewHandler(playerRootView);
        }

        return itemDetailsViewHandler;
    }

    /**
     * The root view is not used here; subclasses receive it again in setupItemDetail.
     */
    ItemDetailsViewHandler(View playerRootView) {
    }

    /**
     * Returns null when the layout has no web_about_tab; otherwise the view is configured and made
     * visible before the caller decides whether to keep it shown.
     */
    VideoEnabledWebViewExtendNestedScrollView getAboutWebView(View playerRootView) {
        VideoEnabledWebViewExtendNestedScrollView webViewAbout = playerRootView.findViewById(R.id.web_about_tab);
        if (webViewAbout != null) {
            webViewAbout.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(webViewAbout);
            webViewAbout.setVisibility(View.VISIBLE);
        }
        return webViewAbout;
    }

    ExpandableWebView getDescriptionWebView(View playerRootView) {
        ExpandableWebView webView = playerRootView.findViewById(R.id.description_webview);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(webView);
            // Default font size 16 is set only on the description web view; the about web view
            // keeps the WebView default.
            webView.getSettings().setDefaultFontSize(16);
        }
        return webView;
    }

    /**
     * Turns on JavaScript and DOM storage and allows file access, while file URLs may not read
     * other files or other origins. clearCache(true) also removes cached disk files, so content is
     * loaded fresh each time a view is set up.
     */
    private void setupWebView(WebView webView) {
        if (webView == null) return;

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.clearCache(true);
    }

    ExpandableTextView getDescriptionTextView(View playerRootView) {
        ExpandableTextView tvExpandDescription = playerRootView.findViewById(R.id.tvExpandDescription);
        if (tvExpandDescription != null) {
            tvExpandDescription.setVisibility(View.VISIBLE);
            FontHandler.setupFont(tvExpandDescription, 8);
            tvExpandDescription.setTextColor(GetPropertiesApp.getTextNormal());
        }

        return tvExpandDescription;
    }

    /**
     * Uses the description unless it is empty or the literal string null, and then falls back to
     * the subtitle. For example, a description of null with subtitle Episode 2 shows Episode 2. If
     * the subtitle is also empty, the view is hidden and false is returned.
     */
    boolean setUpItemDetailsView(View playerRootView, Video videoItem, ExpandableTextView tvExpandDescription, boolean expand) {
        String currentDescription;

        if (!TextUtils.isEmpty(videoItem.getDescription())
                && !videoItem.getDescription().equals("null")) {
            currentDescription = videoItem.getDescription();
        } else {
            currentDescription = videoItem.getSubtitle();
        }

        if (TextUtils.isEmpty(currentDescription)) {
            tvExpandDescription.setVisibility(View.GONE);
            return false;
        }

        // Leading and trailing whitespace is trimmed before display, and then all link types in
        // the text are made clickable.
        tvExpandDescription.setText(currentDescription.trim());
        Linkify.addLinks(tvExpandDescription, Linkify.ALL);
        this.setupIvExpandButton(playerRootView, expand);
        Log.d("BRIDENO", "Showing description - " + currentDescription);
        return true;
    }

    /**
     * With no ivExpand in the layout nothing changes, including the stored view. Otherwise the
     * icon is set and the button shown first, then hidden again if getDescriptionView returns
     * null. If a view is returned, it gets the starting state and a reference to the button, and
     * clicks toggle it.
     */
    protected void setupIvExpandButton(View playerRootView, boolean isExpand) {
        // Setup button expand/ collapse
        ivExpand = playerRootView.findViewById(R.id.ivExpand);
        if (ivExpand == null) {
            return;
        }
        CustomizedAppProperty.setIconExpand(ivExpand, isExpand);
        ivExpand.setVisibility(View.VISIBLE);
        ivExpand.setColorFilter(GetPropertiesApp.getColorText());
        iExpandableView = getDescriptionView(playerRootView);
        if (iExpandableView == null) {
            ivExpand.setVisibility(View.GONE);
        } else {
            iExpandableView.setExpand(isExpand);
            iExpandableView.setToggleButton(ivExpand);

            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iExpandableView == null) return;

                    updateStatusIvExpand();
                }
            });
        }
    }

    /**
     * Flips the state: an expanded view collapses and the icon shows collapsed; otherwise it
     * expands and the icon shows expanded. Does nothing until setupIvExpandButton has found a
     * view.
     */
    public void updateStatusIvExpand() {
        if (iExpandableView == null) return;
        if (iExpandableView.isExpanded()) {
            iExpandableView.collapse();
            CustomizedAppProperty.setIconExpand(ivExpand, false);
        } else {
            iExpandableView.expand();
            CustomizedAppProperty.setIconExpand(ivExpand, true);
        }
    }

    /**
     * Returns the view the expand button controls; returning null makes setupIvExpandButton hide
     * the button.
     */
    abstract IExpandableView getDescriptionView(View playerRootView);

    /**
     * Shows the description for videoItem. contentSubView is ignored by AboutWebViewHandler,
     * HTMLTextHandler and PlainTextHandler, and an empty listTabTitle makes the dropdown handlers
     * start expanded.
     */
    public abstract void setupItemDetail(View playerRootView, Video videoItem, String contentSubView, List<LVATabLayoutDetailVideoState> listTabTitle);

    /**
     * Only AboutWebViewHandler can return true from this.
     */
    public abstract boolean isSegmentItemDetail();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onViewStateRestored(Bundle savedInstanceState);

    /**
     * Returns true when the handler consumed the back press.
     */
    public abstract boolean goBack();

    public abstract void displayAboutTab(boolean display);

    public abstract void handleScroll(boolean isScroll);
}
