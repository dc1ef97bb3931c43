package com.brideno.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Opaque layer under a screen pushed on a tab, so the tab content does not show through it and
 * takes no touches. Full screen, it also hides the bottom tab bar while it is showing.
 */
public class BackgroundFragment extends Fragment {
    private boolean fullScreen;

    /**
     * Set this before the view is created. It is read in both onCreateView and onDestroyView.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.setClickable(true);
        if (fullScreen) {
            LVATabUtilities.mainActivity.findViewById(R.id.slidingTabLayoutContainer).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The bar is shown again only if it was hidden at creation. fullScreen should not change
        // while the view exists, or the two calls no longer pair up.
        if (fullScreen) {
            LVATabUtilities.mainActivity.findViewById(R.id.slidingTabLayoutContainer).setVisibility(View.VISIBLE);
        }
        super.onDestroyView();
    }
}
