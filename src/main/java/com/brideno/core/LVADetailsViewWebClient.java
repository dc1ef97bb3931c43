package com.brideno.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client for description and About pages: the page itself is loaded from data, so every tapped
 * link opens outside it, in the app that handles the link.
 */
public class LVADetailsViewWebClient extends WebViewClient {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without an activity the view's context is used, which need not be an activity.
        Context context = activity != null ? activity : view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity == null) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True for every URL, so the WebView never leaves the loaded page, even when no app
        // handles the link.
        return true;
    }
}
