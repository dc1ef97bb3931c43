/*
 * Builds a modal purchase dialog as a fragment: a dimmed full-screen layer holding a rounded card
 * with a feature image, a circular close button and a frame where a PurchaseScreenChildFragment
 * shows the purchase, login or sign-up content. onCreateView hands off to setUpPurchaseFragment,
 * which sizes the card from screen size and density, loads images through Glide and adds the first
 * child with the colors, item and flags already set on this instance, so those must be assigned
 * before the view is created. The child calls back through PurchaseScreenInterface:
 * showLoginScreen and showSignUpScreen swap in a new child under one shared tag on the back stack.
 * Back and close check that tag to pop such a child before leaving the screen.
 */
package com.brideno.core.purchase_screen;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.makeramen.roundedimageview.RoundedImageView;

@Deprecated
public class PurchaseScreen extends LVAFragment implements PurchaseScreenInterface {

    public static String nameBeforeRefresh = "";
    public static String emailBeforeRefresh = "";
    public static String passwordBeforeRefresh = "";

    /**
     * Packed ARGB color ints, passed unchanged to every child fragment and used for the card and
     * close button; if never set they stay 0, which is fully transparent.
     */
    public int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;
    public ItemToPurchase itemToPurchase;
    /**
     * Boxed flags, false by default, read only when the first child is built in
     * setUpPurchaseFragment; later children set their own flag to true.
     */
    private Boolean showLoginScreen = false, showAccountCreationScreen = false;

    public PurchaseScreen() {

    }

    public void setShowLoginScreen(Boolean showLoginScreen) {
        this.showLoginScreen = showLoginScreen;
    }

    public void setShowAccountCreationScreen(Boolean showAccountCreationScreen) {
        this.showAccountCreationScreen = showAccountCreationScreen;
    }

    public ItemToPurchase getItemToPurchase() {
        return this.itemToPurchase;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "PurchaseScreen onCreateView");
        // Falls back to "Light" when the ColorScheme property is missing; any other value picks
        // the dark hex.
        String theme = LVATabUtilities.appProperties.get("ColorScheme") != null
                ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
        String hex = "#F5F5F5";
        if (theme != null && !theme.equals("Light")) hex = "#222222";
        Color.parseColor(hex);
        // All layout work happens in setUpPurchaseFragment, whose inflated root becomes this
        // fragment's view.
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the size category; the card sizing computed in setUpPurchaseFragment is not
        // redone here.
        Log.e("BRIDENO", "LVATabUtilities.getDeviceSizeCategory(LVATabUtilities.mainActivity) - " + LVATabUtilities.getDeviceSizeCategory());
    }

    /**
     * Inflates the dialog, styles it, attaches the first child and wires the close button; returns
     * the root for onCreateView.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        // Get screen size
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int widthPixels = screenSize[0];
        int heightPixels = screenSize[1];

        // Taking max and min makes the size checks below independent of which side the device
        // reports as width.
        int largerDimensionPixels = Math.max(heightPixels,widthPixels);
        int smallerDimensionPixels = Math.min(heightPixels,widthPixels);

        // Density scales dp to pixels, truncated by the int cast: at density 2.0 these give 14, 80
        // and 16 px; at 1.5 the radius 10.5 becomes 10.
        int cornerRadius = (int) (7 * LVATabUtilities.getScreenDensity());
        int sizeXButton = (int) (40 * LVATabUtilities.getScreenDensity());
        int sizeMarginXButton = (int) (8 * LVATabUtilities.getScreenDensity());
        int horizontalPaddingParent = LVATabUtilities.dpToPx(15);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_screen, container, false);
        RelativeLayout fullScreenRL = view.findViewById(R.id.fullScreenRL);
        RelativeLayout rlParent = view.findViewById(R.id.rlParent);
        RelativeLayout parentRL = view.findViewById(R.id.relativeLayoutWithBottomPadding);
        LinearLayout mainLinearLayout = view.findViewById(R.id.mainRL);

        // Top padding is half the close button size (40 px at density 2.0); bottom padding equals
        // the tab bar height.
        parentRL.setPadding(0 ,(sizeXButton / 2), 0, LVATabUtilities.getTabBarHeight());

        // Set full screen background color to semi-transparent black
        fullScreenRL.setBackgroundColor(Color.parseColor("#CC000000"));

        RoundedImageView thumbnail = view.findViewById(R.id.thumbnail);

        // A null feature URL falls back to the "image_launch" drawable looked up by name; a
        // NullPointerException here is logged and setup continues without the image.
        try {
            String featureImageURL = GetPropertiesApp.getAndroidFeatureGraphicImage();
            if (featureImageURL != null) {
                showImageItem(featureImageURL, 0, thumbnail);
            } else {
                showImageItem(null, LVATabUtilities.mainActivity.getResources().getIdentifier("image_launch", "drawable", LVATabUtilities.context.getPackageName()), thumbnail);
            }
            // Only the two top corners are rounded, matching the card's top edge.
            thumbnail.setCornerRadius(cornerRadius, cornerRadius, 0, 0);
        } catch (NullPointerException e) {
            Log.e("BRIDENO", "No thumbnail for this purchase fragment.");
            e.printStackTrace();
        }

        // The card uses backgroundHEX with the same radius as the thumbnail's top corners.
        PaintDrawable background = new PaintDrawable(backgroundHEX);
        background.setCornerRadius(cornerRadius);
        mainLinearLayout.setBackground(background);

        PurchaseScreenChildFragment childFragment = new PurchaseScreenChildFragment();
        childFragment.setListener(PurchaseScreen.this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(itemToPurchase);
        childFragment.setShowLogin(showLoginScreen);
        childFragment.setShowAccountCreation(showAccountCreationScreen);

        // Added with no tag and no back stack entry, so isFragmentChildLoginOrSignUpAdded never
        // finds this first child and back handling leaves it in place.
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_purchase_child_content, childFragment)
                    .commit();
        } catch (Exception e) {

        }

        // Portrait tests the smaller side in dp: 1080 px at density 2.625 is about 411 dp, not
        // above 500, so the card gets 15 dp margins; 1600 px at 2.0 is 800 dp, so the card is
        // fixed at 400 dp (800 px).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Fixed width on large screens, margins on small ones
            if (smallerDimensionPixels / LVATabUtilities.getScreenDensity() > 500) {
                Log.e("BRIDENO", "Greater than 300dp!");
                rlParent.getLayoutParams().width = (int) (400 * LVATabUtilities.getScreenDensity());
            } else {
                Log.e("BRIDENO", "Smaller than 300dp!");
                ((RelativeLayout.LayoutParams) rlParent.getLayoutParams()).setMargins(horizontalPaddingParent, horizontalPaddingParent, horizontalPaddingParent, horizontalPaddingParent);
            }
        } else {
            // Landscape drops the image and tests the larger side instead, e.g. 1920 px at 2.625
            // is about 731 dp, giving the fixed 400 dp width.
            thumbnail.setVisibility(View.GONE);
            if (largerDimensionPixels / LVATabUtilities.getScreenDensity() > 500) {
                Log.e("BRIDENO", "Greater than 300dp!");
                rlParent.getLayoutParams().width = (int) (400 * LVATabUtilities.getScreenDensity());
            } else {
                Log.e("BRIDENO", "Smaller than 300dp!");
                ((RelativeLayout.LayoutParams) rlParent.getLayoutParams()).setMargins(horizontalPaddingParent, horizontalPaddingParent, horizontalPaddingParent, horizontalPaddingParent);

            }
        }

        mainLinearLayout.setPadding(0, 0, 0, (int) (20 * LVATabUtilities.getScreenDensity()));
        fullScreenRL.setPadding(sizeMarginXButton, sizeMarginXButton, sizeMarginXButton, sizeMarginXButton);



        final ImageButton exitPurchaseButton = view.findViewById(R.id.closeButton);
        RelativeLayout.LayoutParams exitPurchaseLP = (RelativeLayout.LayoutParams) exitPurchaseButton.getLayoutParams();
        exitPurchaseLP.width = sizeXButton;
        exitPurchaseLP.height = sizeXButton;
        // The right margin equals the button size, so the button sits one button-width in from the
        // card's right edge.
        exitPurchaseLP.setMargins(0, 0, sizeXButton, 0);

        exitPurchaseButton.requestFocus();

        ShapeDrawable closeButtonBackground = new ShapeDrawable(new OvalShape());
        closeButtonBackground.setIntrinsicWidth(sizeXButton);
        closeButtonBackground.getPaint().setColor(buttonHEX);
        exitPurchaseButton.setBackground(closeButtonBackground);

        exitPurchaseButton.setColorFilter(Color.WHITE);
        exitPurchaseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Padding is a third of the size on each side: an 80 px button has 26 px padding, leaving
        // 28 px for the icon.
        exitPurchaseButton.setPadding(sizeXButton / 3, sizeXButton / 3, sizeXButton / 3, sizeXButton / 3);
        Glide.with(LVATabUtilities.context)
                .load(R.drawable.delete_filled)
                .into(exitPurchaseButton);

        // Pops a login or sign-up child if one is showing, then sends back to the activity, then
        // hides the keyboard.
        exitPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BRIDENO", "Closing purchase fragment!");

                // Pop the login or sign-up child screen
                if (isFragmentChildLoginOrSignUpAdded()) {
                    getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.mainActivity.onBackPressed();

                // Hide soft keyboard
                LVATabUtilities.hideKeyboard();
            }
        });

        // Runs on every view creation, so with the feature enabled a TermsScreen opens above this
        // one each time; it receives this class's name.
        if (ConditionUsingFeature.allowUseTermsScreen()) {
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");
        }
        return view;
    }

    /**
     * Loads the URL, or the placeholder resource when the URL is null, scaled to the view's
     * measured width with original height.
     */
    public void showImageItem(final String featureImageURL, final int placeHolderDrawable, final RoundedImageView imageItem) {
        // Width 0 means the view is not measured yet; a one-shot pre-draw listener retries, and
        // registers again if the width is still 0.
        if (imageItem.getWidth() == 0) {
            // Wait until the view has been measured
            ViewTreeObserver vto = imageItem.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver currentVTO = imageItem.getViewTreeObserver();
                    // Removed from the current observer, since the one captured earlier may no
                    // longer be alive.
                    currentVTO.removeOnPreDrawListener(this);
                    showImageItem(featureImageURL, placeHolderDrawable, imageItem);
                    return true;
                }
            });
        } else {
            if (featureImageURL != null) {
                Glide.with(LVATabUtilities.context)
                        .load(featureImageURL)
                        .fitCenter()
                        .override(imageItem.getWidth(), Target.SIZE_ORIGINAL)
                        .into(new DrawableImageViewTarget(imageItem));
            } else {
                // Only the placeholder path switches to CENTER_CROP.
                imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LVATabUtilities.context)
                        .load(placeHolderDrawable)
                        .fitCenter()
                        .override(imageItem.getWidth(), Target.SIZE_ORIGINAL)
                        .into(new DrawableImageViewTarget(imageItem));
            }
        }
    }

    /**
     * Finds only children added by showLoginScreen or showSignUpScreen, which share this tag.
     */
    private boolean isFragmentChildLoginOrSignUpAdded() {
        Fragment childFragment = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        if (childFragment == null) return false;
        return childFragment.isAdded();
    }

    @Override
    public void showLoginScreen() {
        PurchaseScreenChildFragment childFragment = new PurchaseScreenChildFragment();
        childFragment.setListener(this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(itemToPurchase);
        childFragment.setShowLogin(true);

        // Replacing with a back stack entry lets popBackStack restore the previous child with the
        // reverse slide; commitAllowingStateLoss lets the swap run even after state is saved.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left ,R.anim.slide_out_right)
                .replace(R.id.fl_purchase_child_content, childFragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void showSignUpScreen() {
        PurchaseScreenChildFragment childFragment = new PurchaseScreenChildFragment();
        childFragment.setListener(this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(itemToPurchase);
        // Same as showLoginScreen but with account creation shown, under the same tag so back and
        // close detect it too.
        childFragment.setShowAccountCreation(true);

        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left ,R.anim.slide_out_right)
                .replace(R.id.fl_purchase_child_content, childFragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // The dialog is closed first, then the app-wide completion handling runs, then the
        // keyboard is hidden.
        exit();
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
    }

    @Override
    public void reloadCurrentScreen() {
        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public boolean onBackPressed() {
        if (isFragmentChildLoginOrSignUpAdded()) {
            getChildFragmentManager().popBackStack();
        } else {
            FullScreenNavigator.back();
            FullScreenNavigator.back();
        }
        return true;
    }

    /**
     * When the navigator's current fragment is of this class it goes back twice; otherwise it
     * follows the close button's path.
     */
    public void exit() {
        // Close fragment
        if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(getClass())) {
            FullScreenNavigator.back();
            FullScreenNavigator.back();
        } else {
            // Pop the login or sign-up child screen
            if (isFragmentChildLoginOrSignUpAdded()) {
                getChildFragmentManager().popBackStack();
            }
            LVATabUtilities.mainActivity.onBackPressed();

            // Hide soft keyboard
            LVATabUtilities.hideKeyboard();
        }
    }
}
