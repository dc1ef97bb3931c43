/*
 * Builds an embedded purchase screen that draws one of three states into the same layout: a list
 * of buyable products, a sign-in form, or an account-creation form. The host configures the
 * fragment through its setters (item, colors, listener and the two screen flags) before
 * onCreateView, which picks the state, with the login flag taking priority. Product rows call
 * purchaseProduct, which stores the chosen id in LVATabUtilities.productBeingPurchased and either
 * starts billing or asks the listener for the sign-up state. The sign-up form later reads that
 * same shared id to start billing after saving the typed details. Moving between states goes
 * through the PurchaseScreenInterface listener, not by redrawing this fragment in place.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.brideno.config.LoginConfig;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every setter below is read only while the view is built, so a change made after onCreateView has
 * no effect until the host recreates the view.
 */
@Deprecated
public class PurchaseScreenChildFragment extends LVAFragment {
    /**
     * Request code that onActivityResult matches before copying a returned account name into the
     * email field.
     */
    private static final int REQUEST_CODE_EMAIL = 1;

    /**
     * When this is null or has no item type, onCreateView inflates an empty layout and none of the
     * purchase, login or sign-up views are built.
     */
    private ItemToPurchase itemToPurchase;

    // Listener for screen navigation callbacks
    private PurchaseScreenInterface listener;

    /**
     * Created on the first sign-up submit that needs a server email check, then reused with a new
     * body on later submits, and cancelled in onDestroyView.
     */
    private LoginRequest loginRequest;
    /**
     * Overlay shown while the sign-up email check is running and hidden again in both of its
     * callbacks.
     */
    private View loadingView;

    /**
     * Boxed flag that the view build unboxes in an if condition, so callers of the Boolean setter
     * must not pass null.
     */
    private Boolean showAccountCreationScreen = false;

    // Input fields; their values are saved to shared preferences on submit
    private EditText emailAddressET;
    /**
     * Each input field stays null unless its create*View method ran for the current screen, which
     * is why the submit handlers null-check them before reading.
     */
    private EditText passwordET;
    private EditText nameET;

    /**
     * Each create*View call reassigns this, so after building several rows it refers to the
     * underline of the last row created.
     */
    private View underlineView;
    /**
     * Reassigned by each create*View call in the same way as underlineView, so it points at the
     * clear icon of the last field built.
     */
    private ImageView icClearEdt;

    /**
     * ARGB color ints supplied through setColorHex; until that runs they stay 0, which Android
     * treats as fully transparent.
     */
    private int buttonHEX;
    private int buttonFontHEX;
    private int backgroundHEX;
    private int textHEX;
    /**
     * When true, the login form is drawn even if showAccountCreationScreen is also true.
     */
    private Boolean showLoginScreen = false;

    /**
     * The listener may be null; every navigation helper below checks for null and does nothing in
     * that case.
     */
    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    /**
     * Must be called before onCreateView, because the colors are copied into views and drawables
     * only while the view tree is built.
     */
    public void setColorHex(int buttonHex, int buttonFontHex, int backgroundHex, int textHex) {
        this.buttonHEX = buttonHex;
        this.buttonFontHEX = buttonFontHex;
        this.backgroundHEX = backgroundHex;
        this.textHEX = textHex;
    }

    /**
     * Selects the login state for the next view build.
     */
    public void setShowLogin(boolean show) {
        this.showLoginScreen = show;
    }

    /**
     * Selects the account-creation state for the next view build, unless the login flag is also
     * set.
     */
    public void setShowAccountCreation(Boolean show) {
        this.showAccountCreationScreen = show;
    }

    /**
     * True when either screen flag is set. For example, login false and sign-up true gives true,
     * so the host can tell a form is showing rather than the product list.
     */
    public boolean isFragmentLoginOrSignUpAdded() {
        return showLoginScreen || showAccountCreationScreen;
    }

    /**
     * Row background for product entries, chosen in onCreateView and read by createItemPurchase;
     * it stays 0 if onCreateView returned the empty layout early.
     */
    private int colorItemPurchase = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged on every view creation, including the empty-layout case below.
        Log.e("PurchaseScreen", "PurchaseScreenChildFragment onCreateView");

        // Guard for a missing item or item type, placed before any color or property lookup so
        // nothing else in the build runs on an incomplete item.
        if (itemToPurchase == null || itemToPurchase.getItemType() == null) {
            return inflater.inflate(R.layout.activity_empty, container, false);
        }
        // A missing ColorScheme property falls back to "Light".
        String colorScheme;
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
        } else {
            colorScheme = "Light";
        }
        // Only the exact string "Light" gives the light row color. Any other value, such as "Dark"
        // or even "light" in lower case, gives the dark row color.
        if (colorScheme != null && !colorScheme.equals("Light")) {
            colorItemPurchase = Color.parseColor("#222222");
        } else {
            colorItemPurchase = Color.parseColor("#F5F5F5");
        }
        // Every non-empty state is built by setUpPurchaseFragment; this method only chooses the
        // row color first.
        return setUpPurchaseFragment(inflater, container);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the sign-up email check that may still be pending before the views it updates are
     * released.
     */
    @Override
    public void onDestroyView() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        Log.e("BRIDENO", "PurchaseFragment onResume");
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the shared layout, applies the text colors and fonts common to all states, then
     * fills lnButton with product rows, login fields or sign-up fields depending on the two flags.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        // ---------------------------------------------------------------------------------
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_child_content, container, false);
        LinearLayout parent = rootView.findViewById(R.id.purchase_child_main_ll);
        LinearLayout lnButton = rootView.findViewById(R.id.ll_purchase_button);

        TextView videoTitle = rootView.findViewById(R.id.text_video_title);
        TextView descriptionTextView = rootView.findViewById(R.id.text_purchase_description);
        TextView privacyPurchaseTextView = rootView.findViewById(R.id.text_purchase_privacy);
        TextView loginTextView = rootView.findViewById(R.id.text_purchase_login);
        loadingView = rootView.findViewById(R.id.content_loading);
        FontHandler.setupFont(videoTitle, 3);
        FontHandler.setupFont(descriptionTextView, 9);
        FontHandler.setupFontForRest(privacyPurchaseTextView);
        FontHandler.setupFontForRest(loginTextView);

        // Background and text colors come from setColorHex and are applied before branching, so
        // all three states share them.
        parent.setBackgroundColor(backgroundHEX);
        videoTitle.setTextColor(textHEX);
        descriptionTextView.setTextColor(textHEX);
        // Default description for the product list; the login and sign-up branches and the
        // subscription logic below replace it.
        descriptionTextView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.which_option_to_purchase)));

        privacyPurchaseTextView.setTextColor(textHEX);
        // An empty or "0" DownloadsAvailable value selects the stream-only notice. A missing
        // property or any other value, such as "1", selects the stream-and-download notice.
        if (LVATabUtilities.appProperties.get("DownloadsAvailable") != null && (LVATabUtilities.appProperties.get("DownloadsAvailable").equals("") || LVATabUtilities.appProperties.get("DownloadsAvailable").equals("0"))) {
            privacyPurchaseTextView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_will_be_available_to_stream)));
        } else {
            privacyPurchaseTextView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_will_be_available_to_stream_and_download)));
        }

        ////// Display Appropriate Screen Within This Fragment

        // The default state of the view will show the purchase screen.
        // If login button is pressed, show the login screen.
        // If sign up button is pressed, show the account creation screen.

        ////////////////////////////////////////////////////////////////////////////\
        // ---------------------------------- Login Screen ----------------------------------
        if (showLoginScreen) {
            // Checked first, so when both flags are set the login form is shown and the sign-up
            // branch is skipped.
            Log.e("BRIDENO", "Showing login screen!");
            // login fills the passed views and lnButton itself; nothing else in this method
            // touches them afterwards for this state.
            login(videoTitle, descriptionTextView, privacyPurchaseTextView, loginTextView, lnButton);
            ////////////////////////////////////////////////////////////////////////////
            // ---------------------------------- Account Creation Screen ----------------------------------
        } else if (showAccountCreationScreen) {
            // Account-creation state: the title and description are replaced, and the privacy
            // notice and sign-in link are hidden.
            videoTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.lets_get_started)));
            descriptionTextView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_a_few_things_to_sign_up)));
            privacyPurchaseTextView.setVisibility(View.GONE);
            loginTextView.setVisibility(View.GONE);

            // Slots hold the name, email and password rows in that order and are added to lnButton
            // in that order below; a slot stays null when its field is not required.
            View items[] = {null, null, null, null};

            // Add edit texts to the array programmatically
            if (LoginConfig.nameRequiredForCreateAccount()) {
                items[0] = createNameView();
            }
            if (LoginConfig.emailRequiredForCreateAccount()) {
                items[1] = createEmailView();
            }
            if (LoginConfig.passwordRequiredForCreateAccount()) {
                items[2] = createPasswordView();
            }

            // The button text goes through Html.fromHtml inside createPurchaseButton, so the
            // localized string may carry simple markup.
            TextView getStartedButton = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.get_started)));
            getStartedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Reads the email only after a null check, because the email row exists only
                    // when create-account requires it.
                    Log.e("BRIDENO", "Create account! Email is - " + (emailAddressET != null ? emailAddressET.getText().toString() : ""));

                    // nameET is non-null here only because the same config check created the name
                    // row above; the value is compared without trimming, so a name of only spaces
                    // passes.
                    if (LoginConfig.nameRequiredForCreateAccount() && nameET.getText().toString().equals("")) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_name)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();

                    } else if (LoginConfig.emailRequiredForCreateAccount() && (emailAddressET.getText().toString().trim().equals("") || !LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim()))) {
                        // The email is trimmed and rejected if blank or if
                        // LVATabUtilities.isEmailValid refuses it; only the first failing check
                        // shows a dialog, and the form stays open.
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_a_valid_email)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        // After validation every field is saved, and a field that was not on the
                        // form is stored as an empty string in its place.
                        if (emailAddressET != null) {
                            Utilities.saveCustomerEmail(emailAddressET.getText().toString());
                        } else {
                            Utilities.saveCustomerEmail("");
                        }
                        if (nameET != null) {
                            // The name and password are saved trimmed here, while the email is
                            // saved as typed.
                            SharedPreferences.saveUserName(LVATabUtilities.context, nameET.getText().toString().trim());
                        } else {
                            SharedPreferences.saveUserName(LVATabUtilities.context, "");
                        }
                        if (passwordET != null) {
                            SharedPreferences.storePassword(LVATabUtilities.context, passwordET.getText().toString().trim());
                        } else {
                            SharedPreferences.storePassword(LVATabUtilities.context, "");
                        }

                        // Submitting needs both a network connection and an attached fragment
                        // context; otherwise the no-connection dialog below is shown and nothing
                        // is saved to the server.
                        if (LVATabUtilities.isConnected() && getContext() != null) {
                            // When login needs a password, the sign-up proceeds straight to
                            // account creation or billing. Otherwise the server is first asked
                            // whether the email already belongs to a customer.
                            if (LoginConfig.passwordRequiredForLogin())
                            {
                                // For this one app id with no product chosen, only an account is
                                // created and no billing flow starts.
                                if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
                                    Log.e("BRIDENO", "Special case - just creating a FBFM account");
                                    Utilities.fbfmCreateAccount();
                                } else {
                                    // saveInfoIntoSharePreference writes the raw field text, so
                                    // the trimmed name and password saved just above are replaced
                                    // by their untrimmed forms before billing starts.
                                    saveInfoIntoSharePreference();
                                    BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                }

                                // The form and button are swapped for a spinner so the user cannot
                                // submit twice, then the listener is told to return to the app.
                                lnButton.removeAllViews();
                                ProgressBar spinner = new ProgressBar(LVATabUtilities.context);
                                spinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                lnButton.addView(spinner);
                                returnToAppAfterPurchaseComplete();
                            }
                            else {
                                // Covers the screen while the email lookup runs; both callbacks
                                // hide it again.
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                                // Only the email is sent, and only when login is email-based;
                                // otherwise the body goes out with no fields set by this code.
                                LoginBody loginBody = new LoginBody();
                                if (LoginConfig.emailRequiredForLogin()) {
                                    loginBody.setEmail(emailAddressET.getText().toString());
                                }

                                // Reuses one request object across submits by replacing its body
                                // instead of creating a new one.
                                if (loginRequest == null) {
                                    loginRequest = new LoginRequest(loginBody);
                                } else {
                                    loginRequest.setParams(loginBody);
                                }

                                // The callback runs after the view may have changed, and both
                                // outcomes below end by replacing lnButton's children.
                                loginRequest.execute(new Callback<LoginResponse>() {
                                    @Override
                                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                        if (loadingView != null) {
                                            loadingView.setVisibility(View.GONE);
                                        }
                                        // May be null for error responses, which the check below
                                        // treats the same as a new email.
                                        final LoginResponse responseContent = response.body();
                                        // When the account already exists, the server returns its customer id
                                        if (response.code() == 200 && responseContent != null && !TextUtils.isEmpty(responseContent.getSourceCustomerId())) {
                                            // Shows the already-registered message and returns
                                            // early, so the form stays on screen for another
                                            // email.
                                            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.email_already_existed), LVATabUtilities.mainActivity.getString(R.string.try_another_email), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            // Returning here skips the billing launch and the
                                            // spinner swap below.
                                            return;
                                        }

                                        // Same account-only special case as the direct path above,
                                        // now taken after the server found no matching customer.
                                        if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
                                            Log.e("BRIDENO", "Special case - just creating a FBFM account");
                                            Utilities.fbfmCreateAccount();
                                        } else {
                                            saveInfoIntoSharePreference();
                                            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                        }

                                        // Same spinner swap and return-to-app step as the direct
                                        // path, so both ways through sign-up end in the same
                                        // state.
                                        lnButton.removeAllViews();
                                        ProgressBar spinner = new ProgressBar(LVATabUtilities.context);
                                        spinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                        lnButton.addView(spinner);
                                        returnToAppAfterPurchaseComplete();
                                    }

                                    @Override
                                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                                        // A failed lookup, for example a network error, does not
                                        // stop sign-up: it runs the same account-creation or
                                        // billing steps as a "new email" response.
                                        if (loadingView != null) {
                                            loadingView.setVisibility(View.GONE);
                                        }
                                        // Identical to the success branch, so whether the lookup
                                        // fails or finds no customer, the user moves on to account
                                        // creation or billing.
                                        if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
                                            Log.e("BRIDENO", "Special case - just creating a FBFM account");
                                            Utilities.fbfmCreateAccount();
                                        } else {
                                            saveInfoIntoSharePreference();
                                            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                        }

                                        lnButton.removeAllViews();
                                        ProgressBar spinner = new ProgressBar(LVATabUtilities.context);
                                        spinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                        lnButton.addView(spinner);
                                        returnToAppAfterPurchaseComplete();

                                    }
                                });
                            }
                        }
                        else {
                            // Shown when offline or detached; its OK button only closes the
                            // dialog, so the form stays filled in.
                            new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                    .setPositiveButton(LVATabUtilities.getLocalizedString("OK"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Nothing
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });

            // Rows are appended above the button in the fixed order name, email, password,
            // skipping null slots.
            if (items[0] != null)
                lnButton.addView(items[0]);
            if (items[1] != null)
                lnButton.addView(items[1]);
            if (items[2] != null)
                lnButton.addView(items[2]);


            // The button always goes last, after whichever input rows were created.
            lnButton.addView(getStartedButton);
            ////////////////////////////////////////////////////////////////////////////// --------------------------------
            //////////////////////////////////////////////////////////////////////////////
        } else {
            // Product-list state: the item's title becomes the heading, which the subscription
            // logic below may replace.
            videoTitle.setText(itemToPurchase.getTitle());

            // For this data source the sign-in link is set up here; it is set up again after the
            // product rows for every data source.
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                loginTextView.setVisibility(View.VISIBLE);
                loginTextView.setTextColor(textHEX);
                loginTextView.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
                loginTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginScreen();
                    }
                });
            }

            // Logs which product the options are being built for.
            Log.e("BRIDENO", "Checking purchase options for - " + itemToPurchase.getProductId());

            // Opens the app's package-named preferences file; mode 0 is Context.MODE_PRIVATE.
            android.content.SharedPreferences prefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);

            //Check if user has already made a purchase
            Boolean customerHasMadeAPreviousPurchase = prefs.getBoolean("AlreadyMadeAPurchase", false);
            // When false, no product rows are built and the screen shows only the heading, notices
            // and sign-in link.
            Boolean parentProductIsAvailableForPurchase = itemToPurchase.parentProductAvailableForPurchase();

            // Both purchase-state values are written to the log before the rows are built.
            Log.e("BRIDENO", "alreadyMadeAPurchase - " + customerHasMadeAPreviousPurchase);
            Log.e("BRIDENO", "parentProductAvailableForPurchase - " + parentProductIsAvailableForPurchase);

            // One-time purchase rows are held here and added after every subscription row, so
            // subscriptions appear first whatever order the products come in.
            ArrayList<View> listItemPurchaseParent = new ArrayList<>();

            Log.e("BRIDENO", "parentProductAvailableForPurchase is - " + parentProductIsAvailableForPurchase);

            // Show purchase options when parent product is available for purchase
            if (parentProductIsAvailableForPurchase) {
                // case1 : Purchase
                Product[] parentProducts = itemToPurchase.parentProducts();
                // hasSubscription turns true at the first subscription; isOnlySubscription turns
                // false at the first non-subscription. With [subscription, one-time], the heading
                // becomes the subscribe-only text after the first item and "subscribe or purchase"
                // after the second.
                Boolean hasSubscription = false;
                Boolean isOnlySubscription = true;
                // step1 add subscription to array
                if (!parentProducts[0].equals("")) {
                    // Clears lnButton's padding so the product rows span its full area.
                    lnButton.setPadding(0, 0, 0, 0);
                    // Each product yields one tappable row; the heading is re-evaluated inside the
                    // loop, so its final text reflects every product seen.
                    for (int i = 0; i < parentProducts.length; i++) {
                        // Logs the index and then the product at that index.
                        Log.e("BRIDENO", "parentProducts[" + i + "]");
                        Log.e("BRIDENO", "parentProducts[" + i + "] - " + parentProducts[i]);
                        // Final copy so the click listener can use this iteration's product.
                        final Product parentProduct = parentProducts[i];
                        String text;
                        // A subscription row shows the subscription label, an optional trial label
                        // in brackets, then the display name in small type on a new line; the text
                        // is HTML that createItemPurchase parses.
                        if (parentProduct.getProductType().equals("subscription")) {
                            text = LVATabUtilities.getLocalizedString(parentProduct.getSubscriptionDisplay());

                            //If there is a trial period, show
                            if (!parentProduct.getSubscriptionTrial().equals("0")) {
                                // Added only when the trial value is not the string "0".
                                text += " (" + LVATabUtilities.getLocalizedString(parentProduct.getTrialDisplay()) + ")";
                            }
                            text += "<br /><small>" + parentProduct.getDisplayName() + "</small>";
                            hasSubscription = true;

                        } else {
                            // Non-subscription rows show just the display name and mark the list
                            // as mixed.
                            text = parentProduct.getDisplayName();
                            isOnlySubscription = false;
                        }
                        // Every row uses the same row builder with the product's price; a tap
                        // calls purchaseProduct with the SKU.
                        View childLayout = createItemPurchase(text, parentProduct.getPrice());
                        childLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the SKU rather than the display name, so billing and
                                // productBeingPurchased receive the store identifier.
                                purchaseProduct(parentProduct.getSku());
                            }
                        });
                        // Subscriptions are added to the layout right away, while other rows wait
                        // in listItemPurchaseParent.
                        if (parentProduct.getProductType().equals("subscription")) {
                            lnButton.addView(childLayout);
                        } else {
                            listItemPurchaseParent.add(childLayout);
                        }

                        // Any exception while setting the heading is caught and ignored, leaving
                        // whatever title and description were set before.
                        try {
                            // step2 update title and description according to Subscription
                            if(hasSubscription && isOnlySubscription){
                                String title;
                                // A non-empty custom property overrides the built-in "subscribe
                                // now" title; an empty value falls back to it.
                                if(!LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1").equals("")) {
                                    title = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1");
                                }else {
                                    title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscribe_now));
                                }

                                // The chosen title is localized once more before display, whether
                                // it came from the property or the resource.
                                title = LVATabUtilities.getLocalizedString(title);
                                // Only set while every product seen so far is a subscription.
                                videoTitle.setText(title);

                                String description;
                                // A non-empty custom property overrides the default description in
                                // the same way.
                                if(!LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2").equals("")) {
                                    description = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2");
                                }else {
                                    // Use default text
                                    description = LVATabUtilities.getLocalizedString("For unlimited access to the") + " %@ " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.vid_app));
                                }

                                // The description may contain the "%@" placeholder, which is
                                // replaced with the localized AndroidTitle property after
                                // localization.
                                description = LVATabUtilities.getLocalizedString(description);
                                // For example, a description of "For unlimited access to the %@
                                // app" with AndroidTitle "MyTV" shows "For unlimited access to the
                                // MyTV app".
                                descriptionTextView.setText(description.replace("%@",LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))));
                            } else if (hasSubscription) {
                                // case2 : Subscribe or Purchase
                                videoTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscribe_or_purchase)));
                                // Mixed lists get the subscribe-or-purchase wording; a list with
                                // no subscriptions keeps the item title and default description.
                                descriptionTextView.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_can_be_purchased_or_unlocked)));

                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // Add parents at last.
            for( View child : listItemPurchaseParent){
                // Adds the held one-time purchase rows after all subscription rows, preserving
                // their original order.
                lnButton.addView(child);
            }

            // The sign-in link is shown for every data source; tapping it asks the listener for
            // the login state.
            loginTextView.setVisibility(View.VISIBLE);
            loginTextView.setTextColor(textHEX);
            loginTextView.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginScreen();
                }
            });
        }

        // The caller returns this root as the fragment's view.
        return rootView;

    }


    /**
     * Saves the raw, untrimmed text of each field and writes an empty string for any field whose
     * view was never created, replacing earlier values.
     */
    private void saveInfoIntoSharePreference() {
        String name = "";
        String password = "";
        String email = "";
        if (nameET != null) {
            name = nameET.getText().toString();
        }
        if (passwordET != null) {
            password = passwordET.getText().toString();
        }

        if (emailAddressET != null) {
            email = emailAddressET.getText().toString();
        }

        Utilities.saveCustomerEmail(email);
        SharedPreferences.saveUserName(LVATabUtilities.context, name);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
    }

    // Create edit text view for email input
    private View createEmailView() {
        // Each input row inflates the same layout without a parent, and the caller adds it to
        // lnButton afterwards.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        // A transparent row background lets the fragment background set in setUpPurchaseFragment
        // show through.
        item.setBackgroundColor(Color.TRANSPARENT);

        // The icon is tinted with the text color; SRC_IN keeps the icon's shape and fills it with
        // that color.
        Drawable drawable = getResources().getDrawable(R.drawable.signup_email);
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) item.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);

        // Underline tinted to match the text color; the field reference is overwritten by later
        // rows.
        underlineView = item.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        // Sets the shared field that sign-up, login, isValidEmailAddress and onActivityResult all
        // read.
        emailAddressET = item.findViewById(R.id.edit_text_content);
        // Turns off keyboard suggestions and asks for an email-style keyboard.
        emailAddressET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        emailAddressET.setTextColor(textHEX);

        // Same font and 16sp size used by the name and password rows.
        Typeface customFont1 = LVATabUtilities.getCustomFont1();
        emailAddressET.setTypeface(customFont1);
        emailAddressET.setTextSize(16.0f);

        // When username-or-email entry is allowed, the hint says so, and isValidEmailAddress
        // accepts any non-blank text.
        if(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()){
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
        }else {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
        }

        // Hint text uses the same color as typed text.
        emailAddressET.setHintTextColor(textHEX);
        icClearEdt = item.findViewById(R.id.icClear);
        // Hands the field and its clear icon to the shared setup helper.
        LVATabUtilities.setUpInputEdt(emailAddressET, icClearEdt);
        return item;
    }

    // Create edit-text view for name
    private View createNameView() {
        // Same row layout and tinting as the email row, with a user icon.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        item.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getResources().getDrawable(R.drawable.signup_user);
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) item.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);
        underlineView = item.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        // Sets the field read by the name checks in both submit handlers.
        nameET = item.findViewById(R.id.edit_text_content);
        // Uses the same input flags as the email field.
        nameET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameET.setTextColor(textHEX);
        nameET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.name)));
        // Hint shares the text color, as in the other rows.
        nameET.setHintTextColor(textHEX);

        Typeface customFont1 = LVATabUtilities.getCustomFont1();
        nameET.setTypeface(customFont1);
        nameET.setTextSize(16.0f);
        // Clear icon wired through the same helper as the email row.
        icClearEdt = item.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(nameET, icClearEdt);
        return item;
    }

    // Create edit-text view for password
    private View createPasswordView() {
        // Same row layout with a lock icon, plus the show-password switch that only this row uses.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        item.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getResources().getDrawable(R.drawable.signup_lock);
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) item.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);
        underlineView = item.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        // Sets the field read by the password checks and the save helpers.
        passwordET = item.findViewById(R.id.edit_text_content);
        // Replaced a few lines below by the password input type, which is the one that takes
        // effect.
        passwordET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordET.setTextColor(textHEX);
        passwordET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.password)));
        passwordET.setHintTextColor(textHEX);
        // Text class with password variation, so the typed characters are masked.
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Places the cursor after any existing text; a new field has length 0, so it sits at the
        // start.
        passwordET.setSelection(passwordET.getText().length());

        Typeface customFont1 = LVATabUtilities.getCustomFont1();
        passwordET.setTypeface(customFont1);
        passwordET.setTextSize(16.0f);

        // The switch row stays in its inflated visibility unless the check below shows it.
        SwitchCompat switchShowPassword = item.findViewById(R.id.switch_show_pass);
        LinearLayout lnSwitchBtn = item.findViewById(R.id.ln_switch_btn);
        TextView txPass = item.findViewById(R.id.tx_show_pass);

        txPass.setTextColor(textHEX);
        // Label for the show-password switch, in the text color.
        txPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
        // The switch is shown only when create-account requires a password, and that check applies
        // even when this row is built for the login form.
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            lnSwitchBtn.setVisibility(View.VISIBLE);
            // The helper links the switch to the field and colors it with the button color.
            LVATabUtilities.setUpShowPasswordButton(switchShowPassword, passwordET, buttonHEX);
        }
        icClearEdt = item.findViewById(R.id.icClear);
        // Same clear-icon wiring as the other rows.
        LVATabUtilities.setUpInputEdt(passwordET, icClearEdt);
        return item;
    }

    //---------------------------------------------------------------------------------------//

    private void showLoginScreen() {
        // Asks the host to switch to the login state; this fragment does not redraw itself.
        if (listener != null) {
            listener.showLoginScreen();
        }
    }

    /**
     * Public so purchaseProduct can send a logged-out user to the sign-up state through the
     * listener.
     */
    public void showAccountCreationScreen() {
        if (listener != null) {
            listener.showSignUpScreen();
        }
    }

    /**
     * Builds a full-width button with a 4dp-rounded background in the button color, 16dp vertical
     * padding and a 30dp top margin, and parses its text as HTML.
     */
    private TextView createPurchaseButton(String purchaseHTML) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(buttonHEX);
        // For example, at density 2 dpToPx(4) gives about an 8px corner radius.
        drawable.setCornerRadius(LVATabUtilities.dpToPx(4));
        TextView textView = new TextView(LVATabUtilities.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setBackground(drawable);
        textView.setTextAppearance(LVATabUtilities.context, android.R.style.TextAppearance_DeviceDefault_Small);
        FontHandler.setupFont(textView, 11);
        // Shows the label in capitals, whatever case the localized string uses.
        textView.setAllCaps(true);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextColor(buttonFontHEX);
        textView.setPadding(0, LVATabUtilities.dpToPx(16), 0, LVATabUtilities.dpToPx(16));
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, LVATabUtilities.dpToPx(30), 0, 0);
        // Lets callers pass simple HTML markup in the label.
        textView.setText(Html.fromHtml(purchaseHTML));
        return textView;
    }


    /**
     * Copies an account name returned for REQUEST_CODE_EMAIL into the email field and ignores
     * every other request code.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String accountName;

        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);

        // Any other request code falls through, leaving the field unchanged.
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                try {
                    // A null Intent throws here and is caught, so the name falls back to an empty
                    // string.
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                    accountName = "";
                }

                try {
                    // Caught as well, so a missing email row (when the form has no email field)
                    // does not crash the callback.
                    emailAddressET.setText(accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the id in shared state before branching, because the sign-up flow reads
     * productBeingPurchased later to start billing.
     */
    public void purchaseProduct(String productId) {
        LVATabUtilities.productBeingPurchased = productId;

        // Require an account before launching the purchase flow
        if (!CheckoutApp.loggedIn()) {
            // A logged-out user goes to sign-up first, and the purchase is started there once the
            // account details are saved.
            showAccountCreationScreen();
        } else {
            // A logged-in user goes straight to the billing flow for this product.
            BillingHandler.getInstance().launchPurchaseFlow(productId);
        }

    }

    /**
     * The three listener helpers forward to the host only when a listener is set.
     */
    private void returnToAppAfterPurchaseComplete() {
        if (listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }

    /**
     * Used when a login error dialog or the offline dialog is dismissed, so the host can rebuild
     * the screen.
     */
    private void reloadCurrentScreen() {
        if (listener != null) {
            listener.reloadCurrentScreen();
        }
    }

    /**
     * Builds one product row: the title parsed as HTML, a white icon on a circle in the button
     * color, and the localized price in the button color.
     */
    public View createItemPurchase(String title, String price) {
        // An empty localized price leaves the price view with the text it was inflated with.
        String priceTxt = LVATabUtilities.getLocalizedString(price);

        View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase, null);
        // Uses the color chosen in onCreateView from ColorScheme.
        item.setBackgroundColor(colorItemPurchase);

        TextView contentTv = item.findViewById(R.id.tv_content);
        contentTv.setTextColor(textHEX);

        ImageView purchaseIv = item.findViewById(R.id.iv_purchase);
        // The circle's intrinsic width is 40dp; for example, about 80px at density 2.
        ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
        circleDrawable.setIntrinsicWidth(LVATabUtilities.dpToPx(40));
        circleDrawable.getPaint().setColor(buttonHEX);
        purchaseIv.setBackground(circleDrawable);
        // The icon itself is tinted white so it stands out on the button-colored circle.
        purchaseIv.setColorFilter(Color.parseColor("#ffffff"));

        TextView priceTv = item.findViewById(R.id.tv_price);
        // A 55dp minimum width keeps short prices in a column of consistent width.
        priceTv.setMinWidth(LVATabUtilities.dpToPx(55));
        priceTv.setTextColor(buttonHEX);

        contentTv.setText(Html.fromHtml(title));

        if (!TextUtils.isEmpty(priceTxt)) {
            priceTv.setText(priceTxt);
        }
        Log.e("BRIDENO", "Buy Parent Button Text - " + title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds 5dp above and below each row so stacked rows are spaced apart.
        params.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        item.setLayoutParams(params);
        return item;
    }

    /**
     * Loads a URL, or a drawable resource when the URL is null, into the view at its laid-out
     * width and original height; while the width is still 0 it waits for the next pre-draw pass
     * and tries again.
     */
    public void showImageItem(final String url, final int resourceId, final RoundedImageView imageView) {
        if (imageView.getWidth() == 0) {
            imageView.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removes the listener before retrying so it fires once; returning
                            // true lets that frame draw.
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            showImageItem(url, resourceId, imageView);
                            return true;
                        }
                    });
        } else {
            // A non-null URL takes priority; the resource id is used only when the URL is null.
            if (url != null) {
                Glide.with(LVATabUtilities.context)
                        .load(url)
                        .fitCenter()
                        .override(imageView.getWidth(), Target.SIZE_ORIGINAL)
                        .into(new DrawableImageViewTarget(imageView));
            } else {

                // Center-crop scaling is set only for the resource fallback, not for URL images.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LVATabUtilities.context)
                        .load(resourceId)
                        .fitCenter()
                        .override(imageView.getWidth(), Target.SIZE_ORIGINAL)
                        .into(new DrawableImageViewTarget(imageView));

            }
        }
    }


    /**
     * Turns the shared views into the login form: the title, privacy notice and sign-in link are
     * hidden, the description becomes a sign-in prompt, and the input rows and continue button are
     * added to lnButton.
     */
    public void login(TextView videoTitle, TextView descriptionTextView, TextView privacyPurchaseTextView, TextView loginTextView, final ViewGroup lnButton) {
        descriptionTextView.setTextColor(textHEX);
        descriptionTextView.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_here)) + "</u>."));
        // Empty click listener makes the view clickable
        descriptionTextView.setOnClickListener(new View.OnClickListener() {
            // The listener body is empty, so tapping the prompt does nothing.
            @Override
            public void onClick(View v) {

            }
        });

        descriptionTextView.setVisibility(View.VISIBLE);
        // The density is cast to int before multiplying, so at density 2.75 the padding is
        // 2*15=30px above and 2*5=10px below.
        descriptionTextView.setPadding(0, (int) LVATabUtilities.getScreenDensity() * 15, 0, (int) LVATabUtilities.getScreenDensity() * 5);
        privacyPurchaseTextView.setVisibility(View.GONE);
        loginTextView.setVisibility(View.GONE);

        videoTitle.setVisibility(View.GONE);

        // Slots here are email, password, name, unlike the sign-up order; they are added to the
        // layout as name, email, password below.
        View items[] = {null, null, null, null};

        if (LoginConfig.emailRequiredForLogin()) {
            items[0] = createEmailView();
        }
        if (LoginConfig.passwordRequiredForLogin()) {
            items[1] = createPasswordView();
        }
        if (LoginConfig.nameRequiredForLogin()) {
            items[2] = createNameView();
        }

        // The continue button reuses the purchase-button style, with its size adjusted further
        // down.
        TextView loginButton = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.continue_text)));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("BRIDENO", "Login! Email is - " + (emailAddressET != null ? emailAddressET.getText().toString() : ""));
                // Checks run in the order name, email, password, and only the first failing one
                // shows a dialog; the name check is trimmed and skipped if the name row is
                // missing.
                if (LoginConfig.nameRequiredForLogin() && nameET != null && nameET.getText().toString().trim().equals("")) {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_name)))
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (LoginConfig.emailRequiredForLogin() && !isValidEmailAddress()) {
                    // The message says email-or-username when that input mode is allowed, matching
                    // the email field's hint.
                    String alertMsg;
                    if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
                        alertMsg = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_or_password_before_proceeding));
                    } else {
                        alertMsg = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_before_proceeding));
                    }

                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(alertMsg)
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (LoginConfig.passwordRequiredForLogin() && passwordET.getText().toString().equals("")) {
                    // The password is compared untrimmed, so a password of only spaces passes this
                    // check.
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_password)))
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    // Only fields that exist are saved, all trimmed; fields not on the form keep
                    // whatever value was stored before.
                    if (emailAddressET != null) {
                        Utilities.saveCustomerEmail(emailAddressET.getText().toString().trim());
                    }
                    if (passwordET != null) {
                        SharedPreferences.storePassword(LVATabUtilities.context, passwordET.getText().toString().trim());
                    }
                    if (nameET != null) {
                        SharedPreferences.saveUserName(LVATabUtilities.context, nameET.getText().toString().trim());
                    }

                    // The request is sent only when a connection is available; otherwise the
                    // dialog below appears.
                    Log.e("BRIDENO", "Sending account creation!");
                    if (LVATabUtilities.isConnected()) {
                        // The callbacks run after the form has already been swapped for a spinner
                        // below.
                        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {

                                // The listener is told to return to the app before unlock and
                                // status refresh run, for any response that reaches this callback.
                                returnToAppAfterPurchaseComplete();

                                Utilities.sendActionUnlockVideos();
                                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
                                LVATabUtilities.hideKeyboard();

                                // The success dialog appears only when the main activity exists,
                                // is not finishing and is in the PLAY status.
                                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) {
                                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_success)))
                                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.all_content_has_been_unlocked)))
                                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Nothing
                                                }
                                            })
                                            .show();
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                Log.e("BRIDENO", "Login error - " + t.getMessage());
                                // Shows the failure message with the message of its cause;
                                // dismissing it asks the host to reload the current screen.
                                ShowDialogMessage.showDialog(t.getMessage(), t.getCause().getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reloadCurrentScreen();
                                    }
                                });
                            }
                        });

                        // The form is swapped for a spinner right after the request is sent, so
                        // the user cannot resubmit while it runs.
                        lnButton.removeAllViews();
                        ProgressBar spinner = new ProgressBar(LVATabUtilities.context);
                        // The same drawable is set as both the progress and the indeterminate
                        // drawable.
                        spinner.setProgressDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                        spinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                        lnButton.addView(spinner);


                    } else {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString("OK"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismissing the offline dialog reloads the screen instead
                                        // of leaving the form as it was.
                                        reloadCurrentScreen();
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        // These values replace createPurchaseButton's 30dp top margin and wrap-content height; at
        // density 2 the button is 100px tall with a 100px top margin and 40px side margins.
        LinearLayout.LayoutParams loginButtonParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
        loginButtonParams.height = (int) (50 * LVATabUtilities.getScreenDensity());
        loginButtonParams.topMargin = (int) (50 * LVATabUtilities.getScreenDensity());
        loginButtonParams.leftMargin = (int) (20 * LVATabUtilities.getScreenDensity());
        loginButtonParams.rightMargin = (int) (20 * LVATabUtilities.getScreenDensity());
        loginButton.setLayoutParams(loginButtonParams);

        // Clears lnButton's padding, as the product list does, before adding the fields.
        lnButton.setPadding(0, 0, 0, 0);

        // Name field first, then email, then password
        if (items[2] != null)
            lnButton.addView(items[2]);
        // Email is added after name and before password, skipping any field not required for
        // login.
        if (items[0] != null)
            lnButton.addView(items[0]);
        if (items[1] != null)
            lnButton.addView(items[1]);


        // The continue button is added last, below the input rows.
        lnButton.addView(loginButton);
    }

    /**
     * Blank text is always invalid; any non-blank text passes in username-or-email mode; otherwise
     * the trimmed text must pass isEmailValid. It reads emailAddressET directly and is only called
     * when the email row was created.
     */
    private boolean isValidEmailAddress() {
        if (emailAddressET.getText().toString().trim().equals("")) {
            return false;
        } else {
            if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
                return true;
            } else {
                return LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim());
            }
        }
    }
}
