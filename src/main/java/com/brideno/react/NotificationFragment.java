/*
 * Shows the "Notification" React component with the base properties unchanged, under a native
 * toolbar set up here.
 */
package com.brideno.react;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

public class NotificationFragment extends ReactFragment {

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    @Override
    public String getMainComponentName() {
        return "Notification";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_notification;
    }

    /**
     * Gives the toolbar the nav bar background and a bold title in the first custom font, tinted
     * and localized from notifications_title. Adds a tinted back button. The layout must contain
     * toolbar, title_text and im_expand.
     */
    private void setupToolbar(View view) {
        //set up title
        view.findViewById(R.id.toolbar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView tvTitle = view.findViewById(R.id.title_text);
        tvTitle.setTextColor(GetPropertiesApp.getNavBarHighlight());
        tvTitle.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
        tvTitle.setText(LVATabUtilities.getLocalizedString(getString(R.string.notifications_title)));

        ImageView backButton = view.findViewById(R.id.im_expand);
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        // getActivity is checked at tap time, because the fragment may no longer be attached when
        // the click arrives.
        backButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }
}
