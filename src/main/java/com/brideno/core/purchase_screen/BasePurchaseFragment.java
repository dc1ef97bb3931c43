/*
 * Shows the general purchase offer as a full screen of its own. onCreateView sets up the close
 * button and the optional feature graphic, then places an FSPurchaseScreenChildFragment in
 * option_purchase_content. This fragment is the PurchaseScreenInterface for its children: sign-in
 * and sign-up replace the offer in the same container on the child back stack, and onBackPressed
 * pops them. The close button and purchase completion both leave through exit. Every boolean
 * argument is read through getArgument, which treats a missing bundle or key as false.
 */
package com.brideno.core.purchase_screen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The app's general purchase offer as a screen of its own, with the sign-in and sign-up forms in
 * the same place. Opened as the welcome screen ("welcome"), it can be skipped; with "boardCast",
 * leaving it tells the other screens to re-check what is unlocked.
 */
public class BasePurchaseFragment extends LVAFragment implements PurchaseScreenInterface {

    /**
     * Both are boolean argument keys, read through getArgument.
     */
    private static final String BOARD_CAST = "boardCast";
    private static final String WELCOME = "welcome";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option_purchase, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());

        TextView close = view.findViewById(R.id.option_purchase_close);
        close.setTextColor(GetPropertiesApp.getColorText());
        // Only the label depends on the welcome argument; skip and cancel run the same exit path.
        close.setText(LVATabUtilities.getLocalizedString(getString(getArgument(WELCOME) ? R.string.skip : R.string.cancel)));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, since a sign-in or sign-up field may
                // still have focus.
                LVATabUtilities.hideKeyboard();
                exit();
            }
        });

        String featureGraphic = GetPropertiesApp.getAndroidFeatureGraphicImage();
        // Subclasses turn the image on by overriding showsFeatureGraphic; a null image URL leaves
        // the view as the layout has it.
        if (showsFeatureGraphic() && featureGraphic != null) {
            ImageView image = view.findViewById(R.id.option_purchase_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(featureGraphic).into(image);
        }

        FSPurchaseScreenChildFragment offer = new FSPurchaseScreenChildFragment();
        offer.setListener(this);
        // These are the same colours that showSignUpScreen gives the sign-up form, so the offer
        // and the form match.
        offer.setColorHex(GetPropertiesApp.getHighlightHEX(), Color.WHITE, GetPropertiesApp.getColorScheme(), GetPropertiesApp.getColorText());
        // The offer is built for the subscription type with the general-offer id.
        offer.setItemToPurchase(new ItemToPurchase("subscription", "-1111"));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.option_purchase_content, offer)
                .commitAllowingStateLoss();
        return view;
    }

    protected boolean showsFeatureGraphic() {
        return false;
    }

    private boolean getArgument(String key) {
        // A missing arguments bundle, or a missing key, reads as false.
        return getArguments() != null && getArguments().getBoolean(key);
    }

    private void showForm(AccountFormFragment form) {
        form.setListener(this);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.option_purchase_content, form)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void showLoginScreen() {
        // Unlike showSignUpScreen, no setColorHex call is made here.
        showForm(SignInChildFragment.newInstanceCalledFromPurchase());
    }

    @Override
    public void showSignUpScreen() {
        PurchaseScreen2SignUpFragment signUp = new PurchaseScreen2SignUpFragment();
        signUp.setColorHex(GetPropertiesApp.getHighlightHEX(), Color.WHITE, GetPropertiesApp.getColorScheme(), GetPropertiesApp.getColorText());
        showForm(signUp);
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Runs the app-wide completion step first, then leaves through exit, which also broadcasts
        // when boardCast is set.
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
        exit();
    }

    @Override
    public void reloadCurrentScreen() {
        // Reloading goes through FullScreenNavigator rather than rebuilding the view here.
        FullScreenNavigator.refreshFragment(this);
    }

    /**
     * An open sign-in or sign-up form goes back to the offer; otherwise the screen closes.
     */
    @Override
    public boolean onBackPressed() {
        // Popping returns to the offer, and returning true consumes the back press so the screen
        // stays open.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        // The broadcast is sent only when the screen is actually closing; returning false leaves
        // the back press unconsumed here.
        if (getArgument(BOARD_CAST)) {
            Utilities.sendActionUnlockVideos();
        }
        return false;
    }

    private void exit() {
        // This sends the same broadcast as the back path, so closing, completing a purchase and
        // pressing back all trigger it when boardCast is set.
        if (getArgument(BOARD_CAST)) {
            Utilities.sendActionUnlockVideos();
        }
        FullScreenNavigator.back();
    }
}
