/*
 * newInstance stores the tab id in the arguments, and onCreateView hands the inflated layout to
 * setupView. setupView enables JavaScript and DOM storage, fits wide pages to the screen, and
 * installs a chrome client that drives the progress bar. It then loads the tab's Website property
 * and keeps that address in url for reloadUrl. Subclasses can override setupView or
 * getLvaWebViewClient. onBackPressed reports whether it handled back by stepping through the page
 * history.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.CheckoutApp;

import java.util.HashMap;

/**
 * Tab showing the web page of its tab ("Website" of the tab, else of the app), with a progress
 * bar while a page loads; back goes through the page history first.
 */
public class LVAWebTab extends LVAFragment {
    protected WebView mWebView;
    protected ProgressBar progressBar;
    /**
     * The starting address of the tab, not the page currently shown after navigation.
     */
    protected String url;

    public static LVAWebTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        LVAWebTab fragment = new LVAWebTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        setupView(view);
        return view;
    }

    protected void setupView(View view) {
        progressBar = view.findViewById(R.id.determinateBar);
        mWebView = view.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebView.setWebViewClient(getLvaWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 40 shows the bar at 40; only 100 hides it.
                if (newProgress < 100) {
                    showProgressBar();
                    setProgress(newProgress);
                } else {
                    hideProgressBar();
                }
            }
        });

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // A tab missing from vidAppTabs is looked up with an empty property map, and an empty
        // string is the last default.
        url = LVATabUtilities.getPropertyTabAppDefault("Website",
                tab != null ? tab.getProperties() : new HashMap<String, String>(), "");
        loadUrl(url);
    }

    /**
     * A subclass may supply its own client here; setupView installs whatever this returns.
     */
    protected LVAWebViewClient getLvaWebViewClient() {
        return new LVAWebViewClient();
    }

    /**
     * The progress bar is null until setupView runs, so the three bar methods do nothing before
     * the view exists.
     */
    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        // Before the view exists the call is ignored, not deferred.
        if (mWebView != null) {
            // The bar shows at once, before the first progress callback arrives.
            showProgressBar();
            mWebView.loadUrl(url);
        }
    }

    /**
     * Goes back to the tab's own page, as when the tab is tapped again.
     */
    public void reloadUrl() {
        loadUrl(url);
    }

    public boolean canBack() {
        // False before the view exists or when the WebView has no earlier page.
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        if (canBack()) {
            mWebView.goBack();
            return true;
        }
        // False lets the caller handle back itself.
        return false;
    }

    /**
     * A tab locked until sign-in asks for the login screen while nobody is signed in.
     */
    @Override
    public boolean isShowLoginScreen() {
        // Both conditions are needed: a signed-in user, or an unlocked tab, never gets the login
        // screen.
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }
}
