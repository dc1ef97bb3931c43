/*
 * Newer drawer menu. A single library entry replaces the separate library items, followed by
 * profile, subscription, support and FAQ entries; no about item is set up here.
 */
package com.brideno.refactor.leftmenu;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class NewLeftMenuHandlerImpl extends BaseLeftMenuHandler {
    protected NewLeftMenuHandlerImpl(DrawerLayout drawerLayout, View.OnClickListener listener) {
        super(drawerLayout, listener);
        // Runs after the base constructor, so it replaces the normal text colour set there with
        // the highlight colour.
        colorIcon = highlightColour;

        setupMyLibraryView(listener);
        setupProfileView(listener);
        // Unlike the base setupGroupAccount, this leaves the subscription item visible until
        // updateSubscriptionView runs.
        setupSubscriptionView(listener);

        setupSupportView(listener);
        setupFaqsView(listener);

    }

    @Override
    int getLayoutId() {
        return R.layout.layout_new_left_menu;
    }

    @Override
    int getStyleFontTitleGroup() {
        return 4;
    }

    @Override
    int getStyleFontTitleSubItem() {
        return 4;
    }


    private TextView setupMyLibraryView(View.OnClickListener listener) {
        TextView libraryView = findViewById(R.id.library);
        if (libraryView == null)
            return null;

        libraryView.setText(GetPropertiesApp.getNameMyLibrary());
        libraryView.setTextColor(subtitleColour);
        // Uses the group heading style because the library is a top-level entry rather than a
        // sub-item.
        FontHandler.setupFont(libraryView, getStyleFontTitleGroup());
        libraryView.setVisibility(View.VISIBLE);
        libraryView.setOnClickListener(listener);

        return libraryView;
    }

    @Override
    public void updateSubscriptionView() {
        if (btnSubscription == null)
            return;
        if (CheckoutApp.loggedIn())
            btnSubscription.setVisibility(View.VISIBLE);
        else
            btnSubscription.setVisibility(View.GONE);

    }
}
