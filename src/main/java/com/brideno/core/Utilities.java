/*
 * The session lives in the app's private SharedPreferences file named after the package, reached
 * through LVATabUtilities.context, so that context must be set before any session, purchase or
 * label method runs. The entitlement checks scan BillingHandler's products; Tab.isPurchased and
 * Tab.isPurchasable call them with the tab's type and id. Account creation stores the server's
 * customer id, and storing that id is what flips userIsSignedIn. Labels read an app property, fall
 * back to a string resource, then localize the result.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.CreateAccountRequest;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.CalendarFragment;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer session (kept in the app's preferences), entitlement checks against the
 * products, the purchase-screen flow, a few app-wide actions and the configurable labels.
 */
public class Utilities {
    /**
     * Preference keys; renaming one makes stored sessions unreadable.
     */
    private static final String CUSTOMER_EMAIL = "CustomerEmail";
    private static final String EXTERNAL_CUSTOMER_ID = "ExternalCustomerID";
    /**
     * A broadcast action; sendActionUnlockVideos delivers it only to this package's receivers.
     */
    public static final String ACTION_UNLOCK_VIDEOS = "com.brideno.core.UNLOCKVIDEOS";

    // ------------------------------
    // Session
    // ------------------------------

    private static android.content.SharedPreferences getPreferences() {
        // The same file for every call, private to this app.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Signed in once a login has stored the customer id the server returned. */
    public static boolean userIsSignedIn() {
        // The empty default means signed out. saveExternalCustomerID(null) removes the key, and
        // that also reads as signed out.
        return !TextUtils.isEmpty(getExternalCustomerID());
    }

    /** "" when no email was ever entered. */
    public static String getCustomerEmail() {
        return getPreferences().getString(CUSTOMER_EMAIL, "");
    }

    public static void saveCustomerEmail(String email) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new email.
        getPreferences().edit().putString(CUSTOMER_EMAIL, email).apply();
    }

    public static String getExternalCustomerID() {
        return getPreferences().getString(EXTERNAL_CUSTOMER_ID, "");
    }

    public static void saveExternalCustomerID(String customerId) {
        getPreferences().edit().putString(EXTERNAL_CUSTOMER_ID, customerId).apply();
    }

    // ------------------------------
    // Entitlement
    // ------------------------------

    /** Whether a purchased product, or one the in-app purchase list owns, unlocks the item. */
    public static boolean isItemPurchased(String type, String id) {
        // Returns at the first product that unlocks the item; with no products loaded, nothing
        // counts as purchased.
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Ownership comes from the product's own flag or from the in-app purchase list, and
            // includesItem must also match the type and id. An owned product that does not include
            // the item doesn't count.
            if ((product.getPurchased() || LVATabUtilities.isIAPPurchased(product.getProductId())) && product.includesItem(type, id)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a product on sale unlocks the item. */
    public static boolean isItemPurchasable(String type, String id) {
        // The answer comes from ItemToPurchase's search for a parent product on sale.
        return new ItemToPurchase(type, id).parentProductAvailableForPurchase();
    }

    public static boolean subscriptionBundlesOnOffer() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Needs both conditions: a subscription not ready for sale is not on offer.
            if (product.isSubscription() && product.isReadyForSale()) {
                return true;
            }
        }
        return false;
    }

    public static String getStartFreeTrialButtonText() {
        return label("StartFreeTrialButtonText", R.string.start_free_trial);
    }

    // ------------------------------
    // Purchase flow
    // ------------------------------

    public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {
        // The item is stored statically before the screen opens, so only one purchase screen's
        // item exists at a time; colours go on the instance.
        FullScreenPurchaseScreen purchaseScreen = new FullScreenPurchaseScreen();
        FullScreenPurchaseScreen.setItemToPurchase(itemToPurchase);
        purchaseScreen.buttonHEX = GetPropertiesApp.getHighlightHEX();
        // Button text is always white, whatever the colour scheme.
        purchaseScreen.buttonFontHEX = Color.WHITE;
        purchaseScreen.backgroundHEX = GetPropertiesApp.getColorScheme();
        purchaseScreen.textHEX = GetPropertiesApp.getColorText();
        FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
    }

    /** Shows the current tab again, so it reflects what the purchase or login unlocked. */
    public static void returnToAppAfterPurchaseComplete() {
        // Detaching and reattaching the fragment rebuilds its views, so lock icons and purchase
        // checks run again.
        LVATabUtilities.detachAndAttachCurrentFragment();
    }

    /**
     * Creates the customer's account from the stored email and password without a purchase, then
     * signs the customer in.
     */
    public static void fbfmCreateAccount() {
        // Uses the email and password saved earlier; with none stored, the request goes out with
        // the email as "".
        LoginBody body = new LoginBody();
        body.setEmail(getCustomerEmail());
        body.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        new CreateAccountRequest(body).execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                // Success needs all three: HTTP 200, a body, and a non-empty customer id. A 200
                // response without an id is treated as a failure, and the body's error, if any, is
                // shown.
                if (response.code() != 200 || loginResponse == null || TextUtils.isEmpty(loginResponse.getSourceCustomerId())) {
                    showAccountError(loginResponse != null ? loginResponse.getError() : null);
                    return;
                }
                // Must come before loginHandler, since userIsSignedIn reads this id.
                saveExternalCustomerID(loginResponse.getSourceCustomerId());
                // The token is optional; an absent one keeps whatever token was stored before.
                if (!TextUtils.isEmpty(loginResponse.getAccessToken())) {
                    SharedPreferences.saveAccessToken(loginResponse.getAccessToken());
                }
                LoginHandler.loginHandler();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures, such as no network, show the exception's message.
                showAccountError(t.getMessage());
            }
        });
    }

    private static void showAccountError(String message) {
        // The title is the localized error text; a null message is passed through as null rather
        // than localized.
        ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_text)),
                message == null ? null : LVATabUtilities.getLocalizedString(message), null);
    }

    public static void sendActionUnlockVideos() {
        Intent intent = new Intent(ACTION_UNLOCK_VIDEOS);
        // Restricting the package keeps the implicit broadcast inside this app.
        intent.setPackage(LVATabUtilities.context.getPackageName());
        LVATabUtilities.context.sendBroadcast(intent);
    }

    /**
     * A decline withdraws an earlier acceptance, so the terms screen also closes the purchase
     * screen that opened it, and ends the purchase that was under way.
     */
    public static ListenerTermActions getListenerTermActions() {
        return new ListenerTermActions() {
            @Override
            public void onClickAccept(String classNameParent) {
                // The terms screen stores the acceptance and closes itself; the purchase goes on.
            }

            @Override
            public void onClickDecline(String classNameParent) {
                // Clears the stored acceptance so it is asked again, and empties
                // productBeingPurchased so no purchase stays marked as under way.
                SharedPreferences.setCustomTermAccepted(false);
                LVATabUtilities.productBeingPurchased = "";
            }
        };
    }

    // ------------------------------
    // Navigation and UI
    // ------------------------------

    /** A workout collection opens its overview, where it is downloaded and started. */
    public static void openCollectionDetails(String tabId, String templateName) {
        // An unknown tab id gives null and falls through to the collection detail view.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // Only the exact template name "Workout" opens the full-screen overview; every other
        // template goes to the tab layout with the templateName passed in.
        if (tab != null && tab.getTemplateName().equals("Workout")) {
            FullScreenNavigator.open(OverviewWorkoutTab.newInstance(tabId));
            return;
        }
        TabLayoutNavigator.add(CollectionDetailTab.newInstance(tabId, templateName), "CollectionDetailTab");
    }

    /** Full-screen immersive mode: status and navigation bars hidden until swiped in. */
    public static void hideSystemUI(Activity activity) {
        // Does nothing without an activity.
        if (activity == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again; the
        // LAYOUT flags keep the content laid out full-size, so it doesn't resize when the bars
        // appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Tells the video and audio download lists to reload. */
    public static void reloadDownloadFragment() {
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
        // Two separate actions, one per download list; each list listens for its own.
        broadcastManager.sendBroadcast(new Intent("action_download"));
        broadcastManager.sendBroadcast(new Intent("action_download_audio"));
    }

    /** Refreshes the events of the calendar tab, when it is loaded. */
    public static void updateEventForCalendar() {
        // A null array means the tab layout holds no fragments yet.
        Fragment[] fragments = TabLayoutNavigator.getFragments();
        if (fragments == null) {
            return;
        }
        // Searches the top-level fragments and one level of their children; a calendar nested
        // deeper is not refreshed.
        for (Fragment fragment : fragments) {
            if (fragment instanceof CalendarFragment) {
                ((CalendarFragment) fragment).updateEventForCalendar();
            } else if (fragment != null && fragment.isAdded()) {
                // Only added fragments are searched, since a fragment that isn't attached has no
                // children to check.
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof CalendarFragment) {
                        ((CalendarFragment) child).updateEventForCalendar();
                    }
                }
            }
        }
    }

    // ------------------------------
    // Labels (app property, else the app's string; localized)
    // ------------------------------

    public static String getCollectionsScreenCollectionsLabel() {
        // For example, without the CollectionsScreenCollectionsLabel property the
        // label_collections string is used.
        return label("CollectionsScreenCollectionsLabel", R.string.label_collections);
    }

    public static String getCollectionsScreenVideoLabel() {
        return label("CollectionsScreenVideosLabel", R.string.videos_label);
    }

    public static String getCollectionsScreenAboutLabel() {
        return label("CollectionsScreenAboutLabel", R.string.label_about);
    }

    public static String getVideoDetailsScreenResourcesLabel() {
        return label("VideoDetailsScreenResourcesLabel", R.string.label_resources);
    }

    public static String getVideoDetailsScreenCommentsLabel() {
        return label("VideoDetailsScreenCommentsLabel", R.string.label_comments);
    }

    /**
     * The property wins when it is set, and either text is then localized. With the property
     * unset, the string resource is the value that gets localized.
     */
    private static String label(String propertyName, int defaultText) {
        return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty(propertyName, defaultText));
    }
}
