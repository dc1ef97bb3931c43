/*
 * Web tab that signs the user into a site before showing it, keeping the WebView INVISIBLE behind
 * a spinner until then. While isLoggedIn is false, AutoLoginWebViewClient sends navigation to the
 * tab's LoginURL property. When that page finishes, fillEmailAndPassword injects the stored email
 * and password with JavaScript and clicks the submit element. showWebview reveals the WebView only
 * if the user is signed in and either the finished URL equals urlComingSoon or the view is hidden
 * with nothing pending. A broadcast receiver, registered in setupView and unregistered in
 * onDetach, resets the session on sign-out or reloads on sign-in, at most once per
 * REFRESH_INTERVAL.
 */
package com.brideno.refactor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

public class AutoLoginWebview extends LVAWebTab {
    /**
     * Minimum gap in milliseconds between two handled sign-in broadcasts; see isRefreshValid.
     */
    private static final long REFRESH_INTERVAL = 2500;
    private ProgressBar progress;
    private UnlockOrLockVideos notificationUnlockVideos;
    private String urlComingSoon;
    /**
     * Starts at construction time, so a broadcast within 2.5 s of creating the tab is ignored.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    /**
     * Turns true as soon as credentials are injected, before the site answers, and also when
     * showWebview reveals the page; sign-out and setupFirstTime set it back to false.
     */
    boolean isLoggedIn = false;

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        setupFirstTime(view);
        registerUnlockOrLockVideos();
    }

    private void setupFirstTime(View view) {
        progress = view.findViewById(R.id.progress_bar);
        // Resetting here lets the receiver restart the login flow on sign-out by calling this
        // method again.
        isLoggedIn = false;
        hideWebView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    @Override
    public void showProgressBar() {
        // The inherited progress bar stays off while the page is hidden, so only the local spinner
        // shows during login redirects.
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.showProgressBar();
        }
    }

    @Override
    public void setProgress(int progress) {
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.setProgress(progress);
        }
    }

    /**
     * INVISIBLE rather than GONE, because shouldOverrideUrlLoading and showWebview test for
     * exactly INVISIBLE to tell that the login flow is still running.
     */
    private void hideWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        if(progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
    }

    class AutoLoginWebViewClient extends LVAWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("AutoLoginWebView", "onPageFinished: " + url);

            if (!isLoggedIn) {
                Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
                if (tab != null) {
                    String loginUrl = tab.getProperties().get("LoginURL");
                    // contains lets the finished URL carry extra query parts and still count as
                    // the login page.
                    if (loginUrl != null && url.contains(loginUrl)) {
                        fillEmailAndPassword(url, tab);
                    } else {
                        showWebview(url);
                    }
                }
            } else {
                showWebview(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation is recorded as the page expected to finish next; showWebview
            // compares finished URLs with it.
            urlComingSoon = url;
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return false;
            if (mWebView == null) return false;
            String loginUrl = tab.getProperties().get("LoginURL");
            // Example: with LoginURL set and isLoggedIn false, a navigation to the site's home
            // page is cancelled (true) and the login page loads instead; a navigation to exactly
            // the login URL falls through to the base client.
            if (!isLoggedIn && !TextUtils.isEmpty(loginUrl) && !url.equals(loginUrl)) {
                mWebView.loadUrl(loginUrl);
                urlComingSoon = loginUrl;
                return true;
            } else if (isLoggedIn) {
                // After login, the first navigation while the view is still hidden, such as the
                // site's post-login redirect, is replaced by the tab's own url.
                if (mWebView.getVisibility() == View.INVISIBLE) {
                    mWebView.loadUrl(AutoLoginWebview.this.url);
                    urlComingSoon = AutoLoginWebview.this.url;
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void fillEmailAndPassword(String url, Tab tab) {
        if (mWebView == null) return;
        // Set before injecting, so when the login page finishes again after the submit,
        // onPageFinished calls showWebview instead of filling the form a second time.
        isLoggedIn = true;

        String usernameFieldSelector = tab.getProperties().get("WebTabAutoLoginUsernameFieldSelector");
        String passwordFieldSelector = tab.getProperties().get("WebTabAutoLoginPasswordFieldSelector");
        String submitButtonSelector = tab.getProperties().get("WebTabAutoLoginSubmitButtonFieldSelector");
        if(getContext() != null) {
            String password = SharedPreferences.getPassword(getContext());
            String email = Utilities.getCustomerEmail();
            // Without stored credentials the page is shown as it is, unless isShowLoginScreen()
            // returns true.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email)) {
                if (!isShowLoginScreen()) {
                    showWebview(url);
                }
            } else if (TextUtils.isEmpty(usernameFieldSelector) ||
                    TextUtils.isEmpty(passwordFieldSelector) ||
                    TextUtils.isEmpty(submitButtonSelector)) {
                showWebview(url);
            } else {
                try {
                    // Escape the email for use inside a single-quoted JavaScript string
                    String escapedEmail = email.replace("\\", "\\\\").replace("'", "\\'");
                    // Three javascript: URLs run in order: set the username field, set the
                    // password field, then click the submit element, each found by a CSS selector
                    // from the tab properties.
                    mWebView.loadUrl("javascript:var x = document.querySelector('" + usernameFieldSelector + "').value = '" + escapedEmail + "'");
                    String escapedPassword = password.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.loadUrl("javascript:var x = document.querySelector('" + passwordFieldSelector + "').value = '" + escapedPassword + "';");
                    mWebView.loadUrl("javascript:document.querySelector('" + submitButtonSelector + "').click();");
                } catch (Exception e) {
                    // Any failure reveals the page rather than leaving it hidden behind the
                    // spinner.
                    showWebview(url);
                }
            }
        } else {
            showWebview(url);
        }
    }

    private void showWebview(String url) {
        // Example: after a redirect urlComingSoon holds the login URL, so a different page
        // finishing meanwhile stays hidden; when nothing is pending (null) and the view is still
        // INVISIBLE, any finished page qualifies.
        if ((mWebView != null && mWebView.getVisibility() == View.INVISIBLE && urlComingSoon == null) || url.equals(urlComingSoon)) {
            // Even when the URL matches, the page stays hidden unless the app reports the user as
            // signed in.
            if (Utilities.userIsSignedIn()) {
                isLoggedIn = true;
                mWebView.setVisibility(View.VISIBLE);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (getView() != null) {
                    // The inherited progressBar field is looked up again from determinateBar
                    // before it is hidden.
                    progressBar = getView().findViewById(R.id.determinateBar);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean canBack() {
        // Back is allowed only to an existing previous entry; a null back item gives false.
        if(mWebView == null) return false;
        WebBackForwardList history = mWebView.copyBackForwardList();
        WebHistoryItem backItem = history.getItemAtIndex(history.getCurrentIndex()-1);
        String urlBack = backItem != null ? backItem.getUrl() : null;

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return false;
        String loginUrl = tab.getProperties().get("LoginURL");
        // When a LoginURL exists, back never returns to the login page and is refused while the
        // view is hidden.
        if (loginUrl == null)
            return urlBack != null;
         else
            return urlBack != null  && !urlBack.equals(loginUrl) && mWebView.getVisibility() == View.VISIBLE;
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeated broadcasts within REFRESH_INTERVAL of the last handled one are dropped.
            if (!isRefreshValid()) return;

            if(getView() == null) return;
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            if (mWebView == null) return;
            String loginUrl = tab.getProperties().get("LoginURL");
            // Sign-out wipes cache, cookies and history so the site's session ends, hides the view
            // again and loads the login page, or the tab url if none is configured.
            if (!Utilities.userIsSignedIn()) {
                mWebView.clearCache(true);
                isLoggedIn = false;
                CookieManager.getInstance().removeAllCookies(null);
                mWebView.clearHistory();
                setupFirstTime(getView());
                if (loginUrl != null) {
                    mWebView.loadUrl(loginUrl);
                    urlComingSoon = loginUrl;
                } else {
                    loadUrl(AutoLoginWebview.this.url);
                }
            } else {
                // getUrl() is null before anything has loaded.
                if(loginUrl != null && loginUrl.equals(mWebView.getUrl()) && isLoggedIn) {
                    // Still on the login page after a login attempt, so the form is filled again
                    // with the current credentials; otherwise the tab url is reloaded.
                    fillEmailAndPassword(loginUrl, tab);
                } else {
                    loadUrl(AutoLoginWebview.this.url);
                }
            }
        }
    }

    @Override
    protected LVAWebViewClient getLvaWebViewClient() {
        return new AutoLoginWebViewClient();
    }

    public void registerUnlockOrLockVideos() {
        // The receiver instance is kept in the field so unregisterUnlockOrLockVideos removes the
        // same object.
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.AUTOLOGINWV");
        if(getContext() != null) {
            // Without a context nothing is registered, and no broadcast reaches this tab.
            getContext().registerReceiver(notificationUnlockVideos, intentFilter);
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            if (getContext() != null) {
                // Unregistering needs both a context and a WebView; an exception from
                // unregisterReceiver, such as for a receiver that was never registered, is only
                // logged.
                if (mWebView != null) {
                    try {
                        getContext().unregisterReceiver(notificationUnlockVideos);
                    } catch (Exception e) {
                        Log.d("AutoLoginWebView", "unregisterUnlockOrLockVideos: " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Example: last handled at 10,000 ms, a call at 11,000 ms gives 1,000 < 2,500 and returns
     * false without moving lastRefreshTime; a call at 12,600 ms returns true and stores 12,600.
     */
    private boolean isRefreshValid() {
        long time = System.currentTimeMillis();
        if (time - lastRefreshTime < REFRESH_INTERVAL) {
            return false;
        }
        lastRefreshTime = time;
        return true;
    }

}
