package com.brideno.refactor.terms;

import android.view.View;
import android.webkit.WebView;

import com.brideno.core.R;
import com.brideno.helper.SetupViewApp;

/**
 * Terms screen that always shows the app's own terms text instead of a terms page; the text is
 * there at once, so no loading spinner is shown.
 */
public class TermsScreenLocal extends BaseTermsScreen {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_terms_screen;
    }

    @Override
    protected void setupWebView(View parent) {
        WebView webView = parent.findViewById(R.id.webView);
        // The web view is looked up in the given parent, so the layout must hold R.id.webView.
        SetupViewApp.setupWebView(webView, false);
        // progressBar is inherited and must already be bound when this runs, or this line throws.
        progressBar.setVisibility(View.GONE);
    }
}
