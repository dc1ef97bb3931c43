/*
 * Builds and styles the app's side navigation drawer. The constructor locks the drawer closed and
 * inflates the subclass layout into the navigation view. It then reads the theme colours and wires
 * the version label, the sign-in link and the sign-in/out button. Subclass constructors then call
 * the item setup methods they need. Each of these looks its view up in the drawer and returns null
 * when a feature flag, an app property or a missing view rules the item out. Otherwise it applies
 * text, colour, font, listener and visibility.
 */
package com.brideno.refactor.leftmenu;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseLeftMenuHandler {

    private DrawerLayout drawerLayout;
    /**
     * Stays null until setupSubscriptionView finds the view; the subclasses'
     * updateSubscriptionView checks for that before toggling it.
     */
    protected TextView btnSubscription;
    protected int highlightColour;
    protected int subtitleColour;
    /**
     * Starts as the normal text colour; a subclass may replace it after this constructor has run.
     */
    protected int colorIcon;
    /**
     * Holds the single button that serves as sign-in, free-trial or sign-out action;
     * setupSignInAndSignOutButton decides which.
     */
    private Button signOutButton;
    private TextView signIn;

    /**
     * The order matters: the navigation content must be inflated before any lookup, and both
     * buttons must exist before their shared styling.
     */
    protected BaseLeftMenuHandler(DrawerLayout drawerLayout, View.OnClickListener listener) {
        this.drawerLayout = drawerLayout;
        if (this.drawerLayout != null)
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Runs before the subclass constructor body, so the overridden getLayoutId is called while
        // subclass fields are still unset; overrides must return constants.
        setupNavigationView();
        highlightColour = GetPropertiesApp.getHighlightHEX();
        subtitleColour = GetPropertiesApp.getTextNormal();
        colorIcon = GetPropertiesApp.getTextNormal();
        setupDisplayVersionApp();
        setupSignInButton(listener);
        setupSignOutButton(listener);
        // Returns early unless both setupSignInButton and setupSignOutButton found their views, so
        // it must come after them.
        setupSignInAndSignOutButton();
    }


    /**
     * Implementations here show btnSubscription when the user is logged in and hide it otherwise.
     */
    public abstract void updateSubscriptionView();

    /**
     * Layout resource inflated into the navigation frame; it is called from the base constructor.
     */
    abstract int getLayoutId();

    /**
     * Style numbers passed to FontHandler.setupFont, one for group headings and one for sub-items.
     */
    abstract int getStyleFontTitleGroup();

    abstract int getStyleFontTitleSubItem();

    /**
     * A Pivotshare data source, matched in any letter case, wins over the playlist flag. Otherwise
     * the flag picks the newer library menu, else the classic one.
     */
    public static BaseLeftMenuHandler getInstance(DrawerLayout drawerLayout, View.OnClickListener listener) {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return new PivotshareLeftMenuHandler(drawerLayout, listener);
        } else {
            if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()) {
                return new NewLeftMenuHandlerImpl(drawerLayout, listener);

            } else {
                return new LeftMenuHandlerImpl(drawerLayout, listener);
            }
        }
    }


    public TextView setupSignInButton(View.OnClickListener listener) {
        String signInText = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_here)) + "</u>.";
        this.signIn = findViewById(R.id.tv_sign_in);
        if (signIn == null)
            return null;
        // Html.fromHtml renders the second localized phrase underlined and followed by a period.
        signIn.setText(Html.fromHtml(signInText));
        signIn.setTextColor(subtitleColour);
        FontHandler.setupFont(signIn, 6);
        signIn.setOnClickListener(listener);
        signIn.setVisibility(View.VISIBLE);
        return signIn;
    }

    /**
     * Returns TextView because Button extends it. Text and background are left to
     * setupSignInAndSignOutButton.
     */
    public TextView setupSignOutButton(View.OnClickListener listener) {
        this.signOutButton = findViewById(R.id.sign_out);
        if (signOutButton == null)
            return null;
        signOutButton.setOnClickListener(listener);
        FontHandler.setupFont(signOutButton, 6);
        signOutButton.setVisibility(View.VISIBLE);
        return signOutButton;
    }

    public TextView setupAboutView(View.OnClickListener listener) {
        TextView about = findViewById(R.id.about);
        if (about == null)
            return null;
        about.setTextColor(subtitleColour);
        about.setOnClickListener(listener);
        FontHandler.setupFont(about, getStyleFontTitleSubItem());
        about.setVisibility(View.VISIBLE);
        return about;
    }

    public TextView setupSupportView(View.OnClickListener listener) {
        // Only the exact value "1" hides the item; a null or any other value lets the view lookup
        // proceed.
        String hideSupport = LVATabUtilities.getAppProperty("HideSidebarSupport");
        if (hideSupport != null && hideSupport.equals("1"))
            return null;

        TextView support = findViewById(R.id.support);
        if (support == null)
            return null;
        support.setTextColor(subtitleColour);
        support.setOnClickListener(listener);
        FontHandler.setupFont(support, getStyleFontTitleSubItem());
        support.setText(GetPropertiesApp.getSupportLabel());
        support.setVisibility(View.VISIBLE);
        return support;
    }

    public TextView setupFaqsView(View.OnClickListener listener) {

        String hideFAQ = LVATabUtilities.getAppProperty("HideSidebarFAQ");
        if (hideFAQ != null && hideFAQ.equals("1"))
            return null;

        TextView faqs = findViewById(R.id.faqs);
        if (faqs == null)
            return null;
        faqs.setTextColor(subtitleColour);
        faqs.setOnClickListener(listener);
        FontHandler.setupFont(faqs, getStyleFontTitleSubItem());
        faqs.setText(GetPropertiesApp.getFAQLabel());
        faqs.setVisibility(View.VISIBLE);
        return faqs;
    }

    /**
     * Always makes the item visible. setupGroupAccount hides it again at once, and
     * updateSubscriptionView later toggles it by login state.
     */
    public TextView setupSubscriptionView(View.OnClickListener listener) {
        btnSubscription = findViewById(R.id.subscription);
        if (btnSubscription == null)
            return null;
        btnSubscription.setText(LVATabUtilities.getLocalizedString(getString(R.string.manage_my_subscription)));
        btnSubscription.setTextColor(subtitleColour);
        btnSubscription.setOnClickListener(listener);
        FontHandler.setupFont(btnSubscription, getStyleFontTitleSubItem());
        btnSubscription.setVisibility(View.VISIBLE);

        return btnSubscription;
    }


    /**
     * The remaining item setups follow the same pattern: a feature flag gate, then the view
     * lookup, then styling with the sub-item font.
     */
    public TextView setupProfileView(View.OnClickListener listener) {
        if (!ConditionUsingFeature.isShowProfileIconInSideDetailVideoScreen())
            return null;
        TextView profile = findViewById(R.id.profile);

        if (profile == null)
            return null;

        profile.setTextColor(subtitleColour);
        profile.setOnClickListener(listener);
        FontHandler.setupFont(profile, getStyleFontTitleSubItem());
        profile.setText(GetPropertiesApp.getProfileLabel());
        profile.setVisibility(View.VISIBLE);

        return profile;
    }

    public TextView setupAudioDownloadView(View.OnClickListener listener) {
        if (!ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment())
            return null;
        TextView audioDownloads = findViewById(R.id.audio);
        if (audioDownloads == null)
            return null;
        audioDownloads.setText(GetPropertiesApp.getAudioDownloadLabel());
        audioDownloads.setTextColor(subtitleColour);
        audioDownloads.setOnClickListener(listener);
        FontHandler.setupFont(audioDownloads, getStyleFontTitleSubItem());
        audioDownloads.setText(GetPropertiesApp.getAudioDownloadLabel());
        audioDownloads.setVisibility(View.VISIBLE);
        return null;
    }


    public TextView setupVideoDownloadView(View.OnClickListener listener) {
        if (!ConditionUsingFeature.isShowSidebarDownloads())
            return null;
        TextView videoDownloads = findViewById(R.id.downloads);
        if (videoDownloads == null)
            return null;

        videoDownloads.setTextColor(subtitleColour);
        videoDownloads.setOnClickListener(listener);
        FontHandler.setupFont(videoDownloads, getStyleFontTitleSubItem());
        videoDownloads.setText(GetPropertiesApp.getDownloadsLabel());
        videoDownloads.setVisibility(View.VISIBLE);
        return videoDownloads;
    }


    public TextView setupWatchlistView(View.OnClickListener listener) {
        if (!ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen())
            return null;
        TextView userWatchList = findViewById(R.id.watchlist);
        if (userWatchList == null)
            return null;
        userWatchList.setTextColor(subtitleColour);
        userWatchList.setOnClickListener(listener);
        FontHandler.setupFont(userWatchList, getStyleFontTitleSubItem());
        userWatchList.setVisibility(View.VISIBLE);
        userWatchList.setText(GetPropertiesApp.getWatchlistLabel());

        return userWatchList;
    }

    public TextView setupFavoriteView(View.OnClickListener listener) {
        if (!ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen())
            return null;
        TextView favorite = findViewById(R.id.favourites);
        if (favorite == null)
            return null;

        favorite.setTextColor(subtitleColour);
        favorite.setOnClickListener(listener);
        FontHandler.setupFont(favorite, getStyleFontTitleSubItem());
        favorite.setText(GetPropertiesApp.getFavoritesLabel());
        favorite.setVisibility(View.VISIBLE);

        return favorite;
    }


    /**
     * Reads the background colour before the lookup, then fills the navigation view with the
     * subclass content and hides the loading indicator.
     */
    public ViewGroup setupNavigationView() {
        int colorBackgroundLeftMenu = GetPropertiesApp.getBackgroundLeftMenu();
        ViewGroup navigationView = findViewById(R.id.nav_view);

        if (navigationView == null)
            return null;

        // attachToRoot is false so the content is added only to the inner frame, not directly to
        // the navigation view.
        View contentView = LayoutInflater.from(navigationView.getContext()).inflate(getLayoutId(), navigationView, false);
        FrameLayout frame = navigationView.findViewById(R.id.framelayout_leftmenu);
        // Without the frame the content stays detached, so menu item ids are not found in the
        // drawer and every item setup returns null.
        if (frame != null) {
            frame.addView(contentView);
        }
        ProgressBar progressBar = navigationView.findViewById(R.id.progress_leftmenu);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        navigationView.setBackgroundColor(colorBackgroundLeftMenu);

        return navigationView;
    }

    /**
     * Runs from the constructor and again each time openDrawerLayout opens the drawer. Once the
     * label is visible it is left alone, so a label hidden earlier is retried on every open.
     */
    public View setupDisplayVersionApp() {

        TextView versionLabel = findViewById(R.id.tx_app_version);
        if (versionLabel == null)
            return null;
        // Already shown: keep the current text
        if (versionLabel.getVisibility() == View.VISIBLE)
            return versionLabel;

        String currentVersion = String.valueOf(GetPropertiesApp.getCurrentVersionApp());
        if (!TextUtils.isEmpty(currentVersion)) {
            FontHandler.setupFont(versionLabel, 9);
            versionLabel.setTextColor(Color.parseColor("#CECECE"));
            // For example, a current version of 42 gives the text "v 42".
            versionLabel.setText(String.format("v %s", currentVersion));
            versionLabel.setVisibility(View.VISIBLE);
        } else
            versionLabel.setVisibility(View.GONE);

        return versionLabel;
    }

    /**
     * Searches the whole drawer layout, main content included, so menu ids must not clash with
     * views outside the menu. It returns null when no drawer was given, which makes every setup
     * method a no-op. The generic result is an unchecked cast, so a view of another type throws
     * ClassCastException where it is assigned.
     */
    protected <T extends View> T findViewById(int resourceId) {
        if (drawerLayout != null)
            return drawerLayout.findViewById(resourceId);
        else
            return null;
    }


    /**
     * Falls back to an empty string when no context is available.
     */
    protected String getString(int resourceId) {
        return LVATabUtilities.context != null ? LVATabUtilities.context.getString(resourceId) : "";
    }

    public void setupSignInAndSignOutButton() {
        int colorPrimaryApp = GetPropertiesApp.getHighlightHEX();

        // Both views are required because each branch changes the visibility of both.
        if (signOutButton == null || signIn == null)
            return;

        // Logged out: a filled rounded button in the highlight colour with near-white text.
        if (!CheckoutApp.loggedIn()) {
            signOutButton.setTextColor(Color.parseColor("#FEFEFE"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(colorPrimaryApp);
            gradientDrawable.setStroke(LVATabUtilities.dpToPx(2), colorPrimaryApp);
            gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));
            signOutButton.setBackground(gradientDrawable);
            FontHandler.setupFont(signOutButton, 6);
            // With trial bundles on offer the button shows the free-trial text and the sign-in
            // link stays visible for existing accounts. Otherwise the button itself says sign in
            // and the link is hidden.
            if (Utilities.subscriptionBundlesOnOffer()) {
                signOutButton.setText(Utilities.getStartFreeTrialButtonText());
                signOutButton.setVisibility(View.VISIBLE);
                signIn.setVisibility(View.VISIBLE);
            } else {
                signOutButton.setVisibility(View.VISIBLE);
                signOutButton.setText(LVATabUtilities.getLocalizedString(getString(R.string.sign_in)));
                signIn.setVisibility(View.GONE);
            }

        } else {
            signOutButton.setTextColor(colorPrimaryApp);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(LVATabUtilities.dpToPx(2), colorPrimaryApp);
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));
            signOutButton.setBackground(gradientDrawable);
            // The value is in sp and only this branch sets it, so the size stays 14 if the state
            // later flips back to logged out.
            signOutButton.setTextSize(14);
            signOutButton.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_out)));
            signIn.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dereferences drawerLayout directly, so it needs a non-null drawer from the constructor; the
     * same holds for openDrawerLayout.
     */
    public void closeDrawerLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public void openDrawerLayout() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            // Refreshes the version label just before the drawer becomes visible.
            setupDisplayVersionApp();
            drawerLayout.openDrawer(Gravity.START);
        }

    }

    /**
     * Sets up profile and subscription, but keeps subscription hidden until updateSubscriptionView
     * shows it.
     */
    protected void setupGroupAccount(View.OnClickListener listener) {
        setupProfileView(listener);
        TextView tv = setupSubscriptionView(listener);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

}
