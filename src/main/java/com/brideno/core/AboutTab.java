/*
 * Builds the About screen for one tab, looked up by the fragment's tab id in
 * LVATabUtilities.vidAppTabs: a round main image, a row of social media buttons and an HTML
 * description in a WebView. onCreateView derives the image size, button size and the margin fields
 * from the screen width and device size category, then calls createDetailsPane, which reads those
 * same fields, so the margins must be set before it runs. A failed image load sets a static flag
 * and refreshes the fragment, so every later build skips the image. onResume and onPause share two
 * flags so that each resume triggers at most one self-refresh, and a configuration change rebuilds
 * the fragment to recompute the sizes.
 */
package com.brideno.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.webview.FormatFontContentWeb;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Displays the main image, about description, and social media buttons
 * of a tab.
 */
public class AboutTab extends BaseToolbarFragment implements LVAButtonTouchHandlerInterface {

    /**
     * True between the self-refresh started in onResume and the resume that follows it, so that
     * resume and its matching pause are not treated as new ones.
     */
    private boolean tabInMiddleOfRefresh = false;

    /**
     * Set once the fragment has refreshed itself for the current resume; cleared by onPause only
     * when that pause was not caused by the refresh.
     */
    private boolean tabRefreshed;

    /**
     * Side in px of the square, round main image; 0 when no image is shown. Later margin sums add
     * or subtract half of it.
     */
    private int mainImageHeight = 0;

    /**
     * Button side in px, computed in onCreateView and passed to socialMediaButtonLayout; half of
     * it offsets the button row so the row's middle sits on the margin line.
     */
    private int socialMediaButtonHeight = 0;

    private int horizontalMargin;

    private int topMargin;

    private int bottomMargin;

    /**
     * Static, so one failed image load hides the main image in every AboutTab built after it;
     * nothing in this class sets it back to false.
     */
    private static Boolean errorShowingMainImageSoDontShow = false;

    private boolean isBottomMargin = true;

    public void setBottomMargin(boolean bottomMargin) {
        isBottomMargin = bottomMargin;
    }

    /**
     * Creates a new instance of AboutTab passing the tab id as an argument
     */
    public static AboutTab newInstance(String id) {
        // Stored as a fragment argument under "tabId" so the id is kept when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString("tabId", id);
        AboutTab tab = new AboutTab();
        tab.setArguments(args);
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating the layout for this fragment

        String tabId = getTabId();

        Log.d("BRIDENO", "AboutTab onCreateView");

        // With no tab for this id, the bare inflated layout is returned with no image, buttons or
        // description.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

        // Index 0 is the width and index 1 the height, both in px.
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_about_plain_small, container, false);


        if (tab == null) {
            return rootView;
        }

        // Pieces of the layout
        ImageView mainImage = rootView.findViewById(R.id.mainImage);
        ViewGroup detailsPane = rootView.findViewById(R.id.detailsPane);

        // The button sizes below read the margin, so it is set here as further down: 30 on small
        // devices, 20 on large ones.
        horizontalMargin = LVATabUtilities.getDeviceSizeCategory().equals("large") ? 20 : 30;

        // Image goes at top of screen
        if ((tab != null)  &&
                (tab.getProperties() != null) &&
                (tab.getProperties().get("MainImage") != null) &&
                (!tab.getProperties().get("MainImage").equals("")) &&
                (!errorShowingMainImageSoDontShow)) {

            if ((LVATabUtilities.getDeviceSizeCategory() == "small") ||
                    (LVATabUtilities.getDeviceSizeCategory() == "normal") ||
                    (LVATabUtilities.getDeviceSizeCategory() == "undefined"))
            {
                // 75 dp on small, normal or undefined devices and 100 dp otherwise; at density 3
                // that is 225 or 300 px.
                mainImageHeight = (int) (75f * LVATabUtilities.getScreenDensity());
            }
            else {
                mainImageHeight = (int) (100f * LVATabUtilities.getScreenDensity());
            }
            Log.d("BRIDENO", "mainImageHeight - " + mainImageHeight);


            // Uses the horizontalMargin set just above, before the device branches below assign it
            // again.
            socialMediaButtonHeight = (int) (((screenWidth/2) - horizontalMargin - (mainImageHeight/2))/4.2);
            Log.e("BRIDENO", "socialMediaButtonHeight 1 - " + socialMediaButtonHeight);
            Log.e("BRIDENO", "socialMediaButtonHeight 2 - " + mainImageHeight/2);
            // Caps the button height at half the image height. For example, width 1080 and image
            // 225 give (540 - 30 - 112) / 4.2 = 94, capped to 112 leaves 94.
            socialMediaButtonHeight = Math.min(socialMediaButtonHeight, (mainImageHeight/2));

            // Width and height are equal, and a corner radius as large as the side together with
            // setOval gives a circle.
            mainImage.getLayoutParams().width = mainImageHeight;
            mainImage.getLayoutParams().height = mainImageHeight;


            // Display the image
            RoundedImageView rImage = (RoundedImageView) mainImage;
            rImage.setCornerRadius(mainImageHeight);
            rImage.setOval(true);
            rImage.setBorderWidth(1f*LVATabUtilities.getScreenDensity());
            rImage.setBorderColor(Color.GRAY);
            // Builds the image address from the app id and the tab's MainImage property. The
            // listener only reacts to failure.
            Glide.with(LVATabUtilities.context).load("https://storage.media-host.example/" + LVATabUtilities.getAppId() + "/images/" + tab.getProperties().get("MainImage")).fitCenter().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // Set before the refresh so that the rebuilt view takes the no-image branch.
                    errorShowingMainImageSoDontShow = true;

                    // Passes the tab's position minus one, so position "3" refreshes index 2. A
                    // position that is not a number makes parseInt throw.
                    TabLayoutNavigator.refreshFragment(Integer.parseInt(tab.getPosition())-1);

                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the drawable into mainImage as usual.
                    return false;
                }
            }).into(mainImage);

        }
        else {

            // A zero size keeps the hidden image from taking space, and the margin sums below then
            // add nothing for it.
            mainImageHeight = 0;

            mainImage.getLayoutParams().width = 0;
            mainImage.getLayoutParams().height = 0;

            Log.d("BRIDENO", "mainImageHeight - " + mainImageHeight);


            // With no image, buttons take a fifth of half the screen width, at most 40 dp. For
            // example, width 1080 at density 3 gives min(102, 120) = 102.
            socialMediaButtonHeight = (screenWidth/2 - horizontalMargin) / 5;
            socialMediaButtonHeight = Math.min(socialMediaButtonHeight, (int) (40f*LVATabUtilities.getScreenDensity()));

        }

        // This container is anchored to the top or bottom of its RelativeLayout parent depending
        // on orientation and on whether an image is shown.
        LinearLayout socialButtonsAndAboutVideoLL = rootView.findViewById(R.id.socialButtonsAndAboutVideoLL);

        if ((LVATabUtilities.getDeviceSizeCategory() == "small") ||
                (LVATabUtilities.getDeviceSizeCategory() == "normal") ||
                (LVATabUtilities.getDeviceSizeCategory() == "undefined")) {


            Log.e("BRIDENO", "Small device.");
            horizontalMargin = 30;
            topMargin = LVATabUtilities.dpToPx(10);
            bottomMargin = 0;
            // In portrait the container is anchored to the bottom. With 10 dp = 30 px and buttons
            // of 94, bottomMargin is 30 + 47 = 77, and the container's own margin is 77 - 47 = 30.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                topMargin += (mainImageHeight/2);
                int defaultBottomMargin = LVATabUtilities.dpToPx(10) + socialMediaButtonHeight/2;
                bottomMargin = defaultBottomMargin;
                if(isBottomMargin) {
                    bottomMargin = defaultBottomMargin;
                }

                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).bottomMargin = bottomMargin - (socialMediaButtonHeight/2);

            }
            else {
                // In landscape with an image, the button row is centred on the topMargin line. For
                // example, 30 + 112 - 47 = 95 px from the top.
                if (mainImageHeight > 0) {
                    topMargin += (mainImageHeight/2);

                    ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).topMargin = topMargin - (socialMediaButtonHeight/2);
                }
                else
                {
                    // In landscape without an image, the container is anchored to the bottom
                    // exactly as in portrait.
                    int defaultBottomMargin = LVATabUtilities.dpToPx(10) + socialMediaButtonHeight/2;
                    bottomMargin = defaultBottomMargin;
                    if(isBottomMargin) {
                        bottomMargin = defaultBottomMargin;
                    }

                    ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).bottomMargin = bottomMargin - (socialMediaButtonHeight/2);

                }
            }

        }
        else {

            Log.e("BRIDENO", "Large device.");
            horizontalMargin = 20;
            if (mainImageHeight > 0) {
                // On large devices the offset is half the image plus 20 raw px. For example, an
                // image of 300 gives 170. The bottom margin here does not include the half-button
                // term.
                topMargin = (mainImageHeight/2) + 20;
                int defaultBottomMargin = LVATabUtilities.dpToPx(10);
                bottomMargin = defaultBottomMargin;
                if(isBottomMargin) {
                    bottomMargin = defaultBottomMargin;
                }

                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).topMargin = topMargin - (socialMediaButtonHeight/2);
            }
            else {
                // With no image, half of mainImageHeight is 0, so topMargin is just 20.
                topMargin = (mainImageHeight/2) + 20;
                int defaultBottomMargin = LVATabUtilities.dpToPx(10) + socialMediaButtonHeight/2;
                bottomMargin = defaultBottomMargin;
                if(isBottomMargin) {
                    bottomMargin = defaultBottomMargin;
                }

                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams)socialButtonsAndAboutVideoLL.getLayoutParams()).bottomMargin = bottomMargin - (socialMediaButtonHeight/2);

            }


        }

        // Must follow the branches above, because createDetailsPane places its views using
        // horizontalMargin, topMargin, bottomMargin and mainImageHeight.
        detailsPane.addView(createDetailsPane(tab));

        // Handle social buttons
        RelativeLayout socialButtonsLL = rootView.findViewById(R.id.socialButtonsRL);

        // The row is added only when the tab's properties yield at least one social media button.
        if ((tab != null) && (0 < LVATabUtilities.numberOfSocialMediaButtons(tab.getProperties()))) {
            Log.d("BRIDENO", "Adding social media buttons");
            // The left margin of half the image shifts the row right by the image's radius.
            LinearLayout thisSocialButtonsLL = LVATabUtilities.socialMediaButtonLayout(tab.getProperties(), socialMediaButtonHeight);
            ((RelativeLayout.LayoutParams)thisSocialButtonsLL.getLayoutParams()).leftMargin = mainImageHeight/2;
            ((RelativeLayout.LayoutParams)thisSocialButtonsLL.getLayoutParams()).rightMargin = horizontalMargin;
            // Each button is followed by the 30 px space socialMediaButtonLayout puts after it.
            ((RelativeLayout.LayoutParams)thisSocialButtonsLL.getLayoutParams()).width = LVATabUtilities.numberOfSocialMediaButtons(tab.getProperties()) * (socialMediaButtonHeight + 30);
            socialButtonsLL.addView(thisSocialButtonsLL);
        }

        // Set adjust layout params.
        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).topMargin = topMargin - (mainImageHeight/2);

        // Return view.
        return rootView;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig){

        super.onConfigurationChanged(newConfig);

        Log.d("BRIDENO", "About Tab Config Changed!");

        // Rebuilds the whole fragment, so the sizes and margins are recomputed for the new screen
        // width and orientation.
        FullScreenNavigator.refreshFragment(this);

    }

    /**
     * Returns a new RelativeLayout holding either a no-content message or a backing TextView with
     * the description WebView on top of it.
     */
    public View createDetailsPane(Tab tab) {
        // Populate the details of the about content

        // Add views to layout
        RelativeLayout detailsPane = new RelativeLayout(LVATabUtilities.mainActivity);
        detailsPane.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Web view for the about description
        WebView descriptionWebView = new WebView(LVATabUtilities.mainActivity);
        descriptionWebView.getSettings().setStandardFontFamily("Roboto");
        String html = null;
        if (tab != null) {
            // A null tab gives an empty string, which still goes down the WebView path; only a
            // missing AboutDesc property shows the message.
            html = tab.getProperties().get("AboutDesc");
        }
        else {
            html = "";
        }

        // No AboutDesc property: a centred, localized "no content" text fills the pane and nothing
        // else is added.
        if (html == null) {

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            TextView noContentTxtView = new TextView(LVATabUtilities.mainActivity);
            noContentTxtView.setClickable(true);
            noContentTxtView.setLayoutParams(params);
            noContentTxtView.setGravity(Gravity.CENTER);
            noContentTxtView.setTextColor(GetPropertiesApp.getColorText());
            noContentTxtView.setTypeface(LVATabUtilities.getCustomFont1());
            noContentTxtView.setBackgroundColor(GetPropertiesApp.getColorScheme());
            noContentTxtView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.there_is_no_content_to_load)));
            detailsPane.addView(noContentTxtView);

            return detailsPane;

        }

        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        // Replaces the size tokens in the HTML with numbers scaled to the screen height. At width
        // 900 and height 1920 they become 134, 71 and 110; at width 1000 or more they become 240,
        // 125 and 200.
        if (screenWidth < 1000) {
            html = html.replace("htmlTitleTextSize", "" + (int)Math.round(screenHeight*0.070));
            html = html.replace("htmlBodyTextSize", "" + (int)Math.round(screenHeight*0.037));
            html = html.replace("imageWidth", "110");
        }
        else
        {
            html = html.replace("htmlTitleTextSize", "" + (int)Math.round(screenHeight*0.125));
            html = html.replace("htmlBodyTextSize", "" + (int)Math.round(screenHeight*0.065));
            html = html.replace("imageWidth", "200");
        }

        // Strips this path prefix from the HTML, leaving the part of each address after it.
        html = html.replace("/wp-content/themes/alittlevideostore/uploads/","");

        int textSize = 15;
        if (LVATabUtilities.getDeviceSizeCategory().equals("small")) {
            textSize = (int) (Math.min(screenWidth, screenHeight) * 0.0425);  // 4.25% of smallest dimension
        }
        else { // for medium and large screens
            textSize = (int) (Math.min(screenWidth, screenHeight) * 0.0425);  // 4.25% of smallest dimension
        }

        // Set the webview's content.
        SpannableString spannedStr = new SpannableString(html);
        // Adds link spans for the address patterns Linkify.ALL detects, before the span text is
        // turned back into HTML below.
        Linkify.addLinks(spannedStr, Linkify.ALL);

        // When FormatFontContentWeb.isFontFamily holds for the text, the HTML goes through that
        // formatter. Otherwise finalHtml wraps it with the body font path, size 16 and the shared
        // color. Both paths use the same base URL.
        if (FormatFontContentWeb.isFontFamily(spannedStr.toString())) {
            descriptionWebView.loadDataWithBaseURL("http://media-host.example", new FormatFontContentWeb(getActivity().getApplicationContext()).formatFontContentWeb(EditContentHtmlSpannableString.withLinks(spannedStr), EditContentHtmlSpannableString.color), "text/html", "UTF-8", null);
        }
        else {
            String fontPath = FontHandler.getStringPathBody1();
            String text = EditContentHtmlSpannableString.finalHtml(EditContentHtmlSpannableString.withLinks(spannedStr), fontPath, 16, EditContentHtmlSpannableString.color);
            descriptionWebView.loadDataWithBaseURL("http://media-host.example", text, "text/html", "UTF-8", null);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the text below the image. In the large-device example, 170 + 150 + 10 = 330 px from
        // the top, inset 20 px more on each side than the backing view.
        layoutParams.setMargins(horizontalMargin+20, topMargin + mainImageHeight/2 + 10, horizontalMargin+20, bottomMargin + 10);
        descriptionWebView.setLayoutParams(layoutParams);
        descriptionWebView.setBackgroundColor(GetPropertiesApp.getColorScheme());

        // LOAD_NO_CACHE makes the WebView skip its cache for anything the page loads.
        descriptionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        descriptionWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // An empty TextView used only as a coloured backing panel, slightly wider than the
        // WebView. It is added before the WebView, so it is drawn beneath it.
        TextView titleTextView = new TextView(LVATabUtilities.context);
        RelativeLayout.LayoutParams titleTextViewparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleTextViewparams.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin-5);
        titleTextView.setLayoutParams(titleTextViewparams);
        titleTextView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        detailsPane.addView(titleTextView);

        detailsPane.addView(descriptionWebView);

        detailsPane.setBackgroundColor(GetPropertiesApp.getColorScheme());

        return detailsPane;

    }

    @Override
    public void onResume() {

        Log.d("BRIDENO", "AboutTab onResume");

        super.onResume();

        // Refresh once when resumed, then skip the resume caused by that refresh
        if ((!tabRefreshed) && (!tabInMiddleOfRefresh)) {
            tabRefreshed = true;
            tabInMiddleOfRefresh = true;
            FullScreenNavigator.refreshFragment(this);

        }
        else {
            // The resume that follows the self-refresh lands here. Clearing the flag lets the next
            // real pause reset tabRefreshed.
            tabInMiddleOfRefresh = false;
        }

    }

    @Override
    public void onPause() {

        // Handle being inactive
        super.onPause();

        // A pause caused by the fragment's own refresh must not clear tabRefreshed, or the
        // following resume would refresh again.
        if (!tabInMiddleOfRefresh) {
            tabRefreshed = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Window handling is skipped entirely while the login screen applies to this tab.
        if (!isShowLoginScreen()) {

            // mainActivity is a shared static, so both it and its window are checked before use.
            if ((LVATabUtilities.mainActivity != null)
                    && (LVATabUtilities.mainActivity.getWindow() != null)) {
                if (isVisibleToUser) {
                    // Resize the window when the soft keyboard is shown.
                    LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    // When the tab is hidden, the resize mode set for the visible case is undone
                    // through the shared helper.
                    LVATabUtilities.clearSoftInputResize();
                }
            }


        }
    }

    /**
     * Button touches are ignored by this tab.
     */
    @Override
    public void processButtonTouch(String tabIdToCall) {

    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never get the login screen. Otherwise it depends on whether this tab is
        // locked until sign-in.
        if (!CheckoutApp.loggedIn()) {
            return (isLockedUntilSignInTab(getTabId()));
        }
        return false;
    }
}
