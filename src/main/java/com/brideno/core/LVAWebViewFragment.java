/*
 * Shows a tab's web page in a WebView inside a RelativeLayout built in code. A centered spinner
 * sits behind the page, and a translucent overlay covers it when the tab is locked and no
 * VHXCustomerID is stored. onCreateView reads the tab's properties using the three tab numbers set
 * beforehand and picks the URL: one given through setUrl or loadUrl wins over the tab's Website.
 * It loads that URL at once, or from a background thread that waits for a connection. A Website
 * containing zoom.us is handed to an external activity instead, unless the tab is locked. The
 * volatile mIsWebViewAvailable flag, set in onCreateView and cleared in onDestroyView, gates
 * loadUrl, getWebView and the deferred load.
 */
package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class LVAWebViewFragment extends LVAFragment{

    /**
     * Root view returned by onCreateView and the parent of the spinner, the WebView and the locked
     * overlay.
     */
    private RelativeLayout webViewRL;
    private WebView mWebView;
    ProgressBar progressBar;
    /**
     * Volatile so the connection-waiting thread sees the false written by onDestroyView and stops
     * polling.
     */
    private volatile boolean mIsWebViewAvailable;
    /**
     * Stays null until setUrl or loadUrl sets it, or until the first onCreateView fills it from
     * Website. Once set it outlives the view, so a rebuilt view reloads this URL rather than
     * reading Website again.
     */
    private String mUrl = null;
    /**
     * The overlay now attached, or null, kept so the next call can remove it before adding a new
     * one.
     */
    private View lockedOverlay;

    /**
     * These stay -1 until the setters run, and they must be set before onCreateView, which passes
     * them to getTabProperties.
     */
    private int tabNumber = -1;
    private int subTabNumber = -1;
    private int subSubTabNumber = -1;

    public Map<String, String> viewProperties = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState){



        Log.d("BRIDENO", "LVAWebViewFragment onCreateView " + LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));

        // Loaded before the URL is chosen and before the lock checks below, which all read this
        // map.
        viewProperties = LVATabUtilities.getTabProperties(tabNumber, subTabNumber, subSubTabNumber);

        // When the fragment builds its view again, the WebView from the previous view is released
        // first.
        if(mWebView != null){
            mWebView.destroy();
        }

        if(mUrl == null){
            mUrl = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");
        }

        mWebView = new WebView(LVATabUtilities.context);


        webViewRL = new RelativeLayout(LVATabUtilities.context);
        // The layout takes the id of the container the fragment was added to.
        webViewRL.setId(getId());
        webViewRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewRL.setBackgroundColor(Color.WHITE);

        progressBar = new ProgressBar(LVATabUtilities.context);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
        progressBar.setId(999999993);
        // The view stays centered with this bottom padding, so the spinner drawing sits half a tab
        // bar height higher.
        progressBar.setPadding(0, 0, 0, LVATabUtilities.getTabBarHeight());



        // This replaces the WebView built a few lines above, which is never attached and is
        // destroyed here, so only this instance gets the settings and the client.
        mWebView.destroy();
        mWebView = new WebView(LVATabUtilities.context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Overview mode with a wide viewport zooms the page out so its content fits the view's
        // width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new LVAWebViewClient());

        // Set before loading so the waiting thread's loop and its posted load both run.
        mIsWebViewAvailable = true;

        if(LVATabUtilities.isConnected()){
            mWebView.loadUrl(mUrl);
        }else{
            // Wait for a connection, then load the page on the UI thread
            Thread waitForConnection = new Thread() {
                public void run() {
                    // This polls once a second and stops when a connection is found or the view
                    // is destroyed; a view created again starts its own thread.
                    while(mIsWebViewAvailable && !LVATabUtilities.isConnected()){
                        Log.d("BRIDENO", "LVAWebViewFragment - Still not connected to the internet!");
                        try {
                            sleep(1000);
                        }catch(Exception e){
                            Log.d("BRIDENO", "LVAWebViewFragment ERROR", e);
                        }
                    }
                    Log.d("BRIDENO", "LVAWebViewFragment - Connected!");
                    try {
                        // post moves the load onto the WebView's thread. The flag is checked again
                        // because the view may be destroyed between the loop ending and the
                        // runnable running.
                        mWebView.post (new Runnable () {
                            public void run () {
                                if (mIsWebViewAvailable) mWebView.loadUrl(mUrl);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            };
            waitForConnection.start();
        }

        // Mode 0 is private mode. The default string marks a missing customer id, here and in
        // addOrRemoveLockedView.
        SharedPreferences localPreferences = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);
        String vhxCustomerID = localPreferences.getString("VHXCustomerID", "No VHX Customer ID");

        // There are three outcomes. A locked zoom.us tab gets no spinner or WebView, only the
        // overlay from addOrRemoveLockedView. An unlocked one opens an external activity and
        // leaves the layout empty. Any other tab shows the page. The WebView still loads mUrl in
        // both zoom cases.
        if(LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us") &&
              viewProperties.get("Locked") != null && viewProperties.get("Locked").equals("YES") && vhxCustomerID.equals("No VHX Customer ID")){
            Log.d("BRIDENO", "Zoom but the screen is locked!");

        }else if(LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us")){

            Log.d("BRIDENO", "Zoom but the screen is unlocked!");

            String url = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag lets the activity start from a context that is not an activity.
            // The retry without a package is not wrapped in a try.
            chromeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chromeIntent.setPackage("com.android.chrome");
            try {
                LVATabUtilities.context.startActivity(chromeIntent);
            } catch (ActivityNotFoundException ex) {
                // Chrome browser presumably not installed so allow user to choose instead
                chromeIntent.setPackage(null);
                LVATabUtilities.context.startActivity(chromeIntent);
            }

        }else{

            Log.d("BRIDENO", "NORMAL PROCEDURE!");

            // The spinner is added first, so the WebView is drawn above it.
            webViewRL.addView(progressBar);
            webViewRL.addView(mWebView);
        }

        // Runs after the children are added, so any overlay becomes the topmost child.
        addOrRemoveLockedView();


        return webViewRL;
    }

    /**
     * Stores the URL in mUrl as well, so a rebuilt view loads it again. Before onCreateView or
     * after onDestroyView it only logs a warning.
     */
    public void loadUrl(final String url) {
        if (mIsWebViewAvailable) {
            getWebView().loadUrl(mUrl = url);
        }else {
            Log.w("OLDLVAWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
        }
    }

    /**
     * Does not load anything. The URL takes effect at the next onCreateView and overrides Website
     * there, though the zoom.us check still reads Website.
     */
    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        // Re-checks the lock on every resume, so a VHXCustomerID stored while paused removes the
        // overlay.
        addOrRemoveLockedView();
    }

    @Override
    public void onDestroyView() {
        // Cleared first so the waiting thread exits and any queued load is skipped. The destroyed
        // WebView stays referenced until onDestroy.
        mIsWebViewAvailable = false;
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

    public int getTabNumber() {
        return tabNumber;
    }

    public void setTabNumber(int tabNumber) {
        this.tabNumber = tabNumber;
    }

    public int getSubTabNumber() {
        return subTabNumber;
    }

    public void setSubTabNumber(int subTabNumber) {
        this.subTabNumber = subTabNumber;
    }

    public int getSubSubTabNumber() {
        return subSubTabNumber;
    }

    public void setSubSubTabNumber(int subSubTabNumber) {
        this.subSubTabNumber = subSubTabNumber;
    }

    /**
     * Shows the overlay when Locked is exactly "YES" and no VHXCustomerID is stored, and removes
     * it otherwise. Any exception, such as webViewRL still being null before onCreateView, is
     * caught and printed.
     */
    public void addOrRemoveLockedView(){
        Log.d("BRIDENO", "addOrRemoveLockedView " + LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));

        try{
            SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);
            String vhxCustomerID = sharedPrefs.getString("VHXCustomerID", "No VHX Customer ID");

            Log.d("BRIDENO", "vhxCustomerID - " + vhxCustomerID);
            Log.d("BRIDENO", "viewProperties.get(\"Locked\") - " + viewProperties.get("Locked"));
            if(viewProperties.get("Locked") != null && viewProperties.get("Locked").equals("YES") && vhxCustomerID.equals("No VHX Customer ID")){

                Log.d("BRIDENO", "Locked overlay should be displayed!");

                // Removing the old overlay keeps repeated calls from stacking overlays.
                if(lockedOverlay != null) {
                    webViewRL.removeView(lockedOverlay);
                }

                lockedOverlay = new View(LVATabUtilities.context);
                lockedOverlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lockedOverlay.setBackgroundColor(Color.DKGRAY);
                // An alpha of 128 out of 255 makes the gray about half transparent.
                lockedOverlay.getBackground().setAlpha(128);
                // The listener makes the overlay clickable, so taps stop at it instead of reaching
                // the page below.
                lockedOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("BRIDENO", "Lock screen clicked");

                        Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonHEX", viewProperties, "#999999"));
                        Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonTextHEX", viewProperties, "#FFFFFF"));
                        Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelHEX", viewProperties, "#FFFFFF"));
                        Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelTextHEX", viewProperties, "#1E1E1E"));

                    }
                });

                webViewRL.addView(lockedOverlay);

            }else{
                Log.d("BRIDENO", "Locked overlay should NOT be displayed.");
                if(lockedOverlay != null) {
                    webViewRL.removeView(lockedOverlay);
                    lockedOverlay = null;
                }
            }

        }catch(Exception e){
            Log.d("BRIDENO", "LVAWebViewFragment addOrRemoveLockedView ERROR");
            e.printStackTrace();
        }

    }


}
