package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages stay inside the WebView; other schemes (mailto:, tel:, market:, intent apps) are
 * handed to the app that handles them. The WebResourceRequest overload is left to the framework,
 * which forwards it to the String overload.
 */
public class LVAWebViewClient extends WebViewClient {

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // http and https stay in the WebView by returning false; the check is case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context need not be an activity, so the new-task flag is always added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True also when no app handles the scheme, so the WebView never tries to load it.
        return true;
    }
}
