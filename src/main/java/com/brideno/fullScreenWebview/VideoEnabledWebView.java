/*
 * Each constructor installs FullscreenChromeClient. When a page asks for full screen, that client
 * stores the page's view and callback and lays the view over the root view. exitFullscreen undoes
 * this, whether the page, through onHideCustomView, or the app asks for it. fullscreenView and
 * fullscreenCallback are shared state, set together and cleared together.
 */
package com.brideno.fullScreenWebview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView whose HTML5 videos can go full screen: the page's full-screen view is laid over the
 * whole window until the page, or exitFullscreen, ends it.
 */
public class VideoEnabledWebView extends WebView {
    /**
     * Non-null exactly while the page's full-screen view is in the window. fullscreenCallback is
     * set and cleared with it.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public VideoEnabledWebView(Context context) {
        super(context);
        setWebChromeClient(new FullscreenChromeClient());
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new FullscreenChromeClient());
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWebChromeClient(new FullscreenChromeClient());
    }

    public boolean isVideoFullscreen() {
        return fullscreenView != null;
    }

    public void exitFullscreen() {
        // When not in full screen this does nothing, so repeated calls do nothing.
        if (fullscreenView == null)
            return;
        ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
        // The fields are cleared before the callback runs. If onCustomViewHidden leads back into
        // onHideCustomView, the null check returns early and the view is not removed twice.
        WebChromeClient.CustomViewCallback callback = fullscreenCallback;
        fullscreenView = null;
        fullscreenCallback = null;
        callback.onCustomViewHidden();
    }

    private class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while one view is showing is ended at once, and the first view
            // stays.
            if (fullscreenView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullscreenView = view;
            fullscreenCallback = callback;
            // The view is added to the root view, not to this WebView, at MATCH_PARENT in both
            // directions, with a black background behind the video.
            view.setBackgroundColor(Color.BLACK);
            ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // An end started by the page takes the same teardown path as exitFullscreen.
            exitFullscreen();
        }
    }
}
