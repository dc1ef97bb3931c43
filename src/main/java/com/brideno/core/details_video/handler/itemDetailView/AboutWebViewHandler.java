/*
 * Shows a video's description in the about area, either in a web view that can go full screen or
 * as plain text in a scrolling view. setupItemDetail gets the about web view ready through the
 * base class. setUpItemDetailsView then tests the description against the pattern from Config. On
 * a match it builds a FullScreenWebViewHandler; otherwise it fills the text view inside the nested
 * scroll view. Whichever of the two fields is left non-null records the chosen mode, and the
 * lifecycle, back and about tab methods act on that one.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.helper.Config;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutWebViewHandler extends ItemDetailsViewHandler {
    /**
     * Kept only while plain text mode is active; it is set to null in the empty and web view
     * cases, so isSegmentItemDetail and displayAboutTab then ignore it.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Non-null only after the description matched the web view pattern; lifecycle, state, back and
     * about tab calls are forwarded to it.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;

    protected AboutWebViewHandler(View playerRootView) {
        super(playerRootView);
    }

    @Override
    public void setupItemDetail(View playerRootView, Video videoItem, String contentSubView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        // getAboutWebView already makes this view visible, so the branches below must hide it
        // again when the web view is not used.
        VideoEnabledWebView webViewAbout = getAboutWebView(playerRootView);
        setUpItemDetailsView(playerRootView, videoItem, webViewAbout);
    }

    /**
     * Returns false for a null video or an empty description and true otherwise. setupItemDetail
     * ignores the result, so what matters is which field is left set.
     */
    private boolean setUpItemDetailsView(View view, Video videoItem, VideoEnabledWebView webViewAbout) {
        if (videoItem == null) return false;
        String aboutTabContent = videoItem.getDescription();

        nestedScrollView = view.findViewById(R.id.nested_text_tab);

        // Empty or null description: both views are hidden and the scroll view reference is
        // dropped, so on a first setup isSegmentItemDetail reports false.
        if (TextUtils.isEmpty(aboutTabContent)) {
            if (webViewAbout != null)
                webViewAbout.setVisibility(View.GONE);

            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }

            return false;
        }

        // The pattern is compiled from Config on every call, and find() needs just one match
        // anywhere in the description to choose the web view path.
        Pattern pattern = Pattern.compile(Config.regexCheckWebViewContain());
        Matcher matcher = pattern.matcher(aboutTabContent);
        if (matcher.find()) {
            // Dropping the scroll view reference makes displayAboutTab and isSegmentItemDetail
            // depend only on the web handler.
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }

            if (webViewAbout != null)
                webViewAbout.setVisibility(View.VISIBLE);
            new LVADetailsViewWebClient().setActivity(LVATabUtilities.mainActivity);
            // The description goes through finalHtml with the body font path, its text is
            // linkified for all link types, and withLinks turns that into the content the handler
            // is built with.
            String content = EditContentHtmlSpannableString.finalHtml(aboutTabContent, FontHandler.getStringPathBody1(), 14).toString();
            SpannableString string = new SpannableString(content);
            Linkify.addLinks(string, Linkify.ALL);
            fullScreenWebViewHandler = new FullScreenWebViewHandler(webViewAbout, EditContentHtmlSpannableString.withLinks(string));
            return true;
        } else {
            // No match: the raw description is shown as plain text in text_tab, with the app's
            // font setup and normal text colour.
            if (webViewAbout != null)
                webViewAbout.setVisibility(View.GONE);
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.VISIBLE);
                TextView textTabView = nestedScrollView.findViewById(R.id.text_tab);
                if (textTabView != null) {
                    textTabView.setText(aboutTabContent);
                    FontHandler.setupFont(textTabView, 8);
                    textTabView.setTextColor(GetPropertiesApp.getTextNormal());
                }
            }
        }
        return true;
    }

    @Override
    public boolean isSegmentItemDetail() {
        // True when either display mode was set up; false after onDestroy or after a first setup
        // with an empty description.
        return fullScreenWebViewHandler != null || nestedScrollView != null;
    }

    @Override
    IExpandableView getDescriptionView(View playerRootView) {
        // There is no expandable description view here; the base class hides the expand button
        // when this returns null.
        return null;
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
        // Releases the web handler and clears both references, so later lifecycle calls do nothing
        // and isSegmentItemDetail reports false.
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }

        if (nestedScrollView != null)
            nestedScrollView = null;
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
        // A back press is consumed only when the web handler reports it handled it; text mode
        // never consumes it.
        if (fullScreenWebViewHandler != null)
            return fullScreenWebViewHandler.goBack();

        return false;
    }

    @Override
    public void displayAboutTab(boolean display) {
        // Web mode toggles through the handler, text mode shows or hides the scroll view, and with
        // neither set the call does nothing.
        if (fullScreenWebViewHandler != null) {
            if (display)
                fullScreenWebViewHandler.showAboutTab();
            else
                fullScreenWebViewHandler.hideAboutTab();
        } else if (nestedScrollView != null)
            nestedScrollView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleScroll(boolean isScroll) {
    }
}
