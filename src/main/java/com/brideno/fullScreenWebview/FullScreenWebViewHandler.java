package com.brideno.fullScreenWebview;

import android.os.Bundle;
import android.view.View;

/**
 * Shows generated HTML in a VideoEnabledWebView and follows the host screen's lifecycle; back
 * first leaves a full-screen video, then goes back in the page history.
 */
public class FullScreenWebViewHandler {
    /**
     * Font files of the generated HTML are app assets, so relative URLs resolve against them.
     */
    private static final String BASE_URL = "file:///android_asset/";

    private final VideoEnabledWebView webView;

    public FullScreenWebViewHandler(VideoEnabledWebView webView, String html) {
        this.webView = webView;
        // Loading starts as soon as the handler is built; nothing else here loads a page.
        webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "UTF-8", null);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // Full screen is left before destroy, so the video view comes off the window and its
        // callback is told.
        webView.exitFullscreen();
        webView.destroy();
    }

    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        webView.restoreState(savedInstanceState);
    }

    /**
     * True when back was used up here. False leaves it to the caller, for example to close the
     * screen.
     */
    public boolean goBack() {
        if (webView.isVideoFullscreen()) {
            webView.exitFullscreen();
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void showAboutTab() {
        webView.setVisibility(View.VISIBLE);
        // Resuming undoes the pause from hideAboutTab.
        webView.onResume();
    }

    /**
     * A hidden page is paused, so its video stops playing.
     */
    public void hideAboutTab() {
        // Full screen is left first, or the video view would stay over the window after the page
        // is hidden.
        webView.exitFullscreen();
        webView.onPause();
        webView.setVisibility(View.GONE);
    }
}
