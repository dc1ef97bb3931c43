package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.TabLayoutNavigator;

/**
 * Sign-in form over the tabs that stay locked until the customer signs in; it hides itself once
 * the customer is signed in.
 */
public class SignInScreen extends SignInChildFragment {

    /**
     * Used as a tab's content. On sign-in it hides itself through TabLayoutNavigator rather than
     * the listener.
     */
    public static Fragment newInstanceInTab() {
        return new SignInScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Opaque and clickable, so the locked tab beneath neither shows through nor takes touches.
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.setClickable(true);
        return view;
    }

    @Override
    protected void onSignedIn() {
        TabLayoutNavigator.showLoginScreen(false);
    }
}
