package com.brideno.refactor.leftmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;

/**
 * Menu for the "Pivotshare" data source: the library entries are kept on the Pivotshare side, so
 * the drawer holds only the account and info groups.
 */
public class PivotshareLeftMenuHandler extends BaseLeftMenuHandler {
    PivotshareLeftMenuHandler(DrawerLayout drawerLayout, View.OnClickListener listener) {
        super(drawerLayout, listener);

        setupGroupAccount(listener);
        setupFaqsView(listener);
        setupSupportView(listener);
    }

    @Override
    public void updateSubscriptionView() {
        // Nothing to do without a subscription button. It shows only while logged in, so it
        // disappears when signOut updates this view.
        if (btnSubscription == null)
            return;
        btnSubscription.setVisibility(CheckoutApp.loggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        return 3;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 6;
    }
}
