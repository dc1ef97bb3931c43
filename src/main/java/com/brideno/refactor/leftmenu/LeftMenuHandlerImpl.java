/*
 * Classic drawer menu. After the base setup it wires the library items (favourites, watchlist,
 * video and audio downloads), then the account group, then the info group (about, FAQ, support).
 * The subscription item is shown only to logged-in users.
 */
package com.brideno.refactor.leftmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;

public class LeftMenuHandlerImpl extends BaseLeftMenuHandler {
    protected LeftMenuHandlerImpl(DrawerLayout drawerLayout, View.OnClickListener listener) {
        super(drawerLayout, listener);


        setupGroupMyLibrary(listener);

        setupGroupAccount(listener);
        setupGroupInfo(listener);
    }


    private void setupGroupInfo(View.OnClickListener listener) {
        setupAboutView(listener);
        setupFaqsView(listener);
        setupSupportView(listener);
    }


    private void setupGroupMyLibrary(View.OnClickListener listener) {
        setupFavoriteView(listener);
        setupWatchlistView(listener);
        setupVideoDownloadView(listener);
        setupAudioDownloadView(listener);
    }


    @Override
    public void updateSubscriptionView() {
        // The field is null until setupSubscriptionView finds the view, and then there is nothing
        // to toggle.
        if (btnSubscription == null)
            return;
        if (CheckoutApp.loggedIn())
            btnSubscription.setVisibility(View.VISIBLE);
        else
            btnSubscription.setVisibility(View.GONE);

    }

    @Override
    int getLayoutId() {
        return R.layout.layout_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        // Both font styles return 4, so headings and sub-items share one style.
        return 4;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 4;
    }
}
