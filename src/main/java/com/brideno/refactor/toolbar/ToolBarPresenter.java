package com.brideno.refactor.toolbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

/**
 * Fills a toolbar from its tab: the title (the tab's navigation bar text when it has one), and the
 * menu button that opens the drawer on a main tab or the back button on any other screen.
 */
public class ToolBarPresenter implements View.OnClickListener {
    /**
     * Not final so dispose can drop it; setupToolbarView must not run after dispose.
     */
    private View toolbar;
    private final Tab tab;

    public ToolBarPresenter(View toolbar, Tab tab) {
        this.toolbar = toolbar;
        this.tab = tab;
    }

    public void setupToolbarView() {
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        TextView title = toolbar.findViewById(R.id.title_text);
        if (title != null) {
            String navBarTitleText = tab.getNavBarTitleText();
            // Null and empty text both fall back to the tab's name.
            if (!TextUtils.isEmpty(navBarTitleText)) {
                SetUpToolbar.setupNavBarText(title, navBarTitleText);
            } else {
                SetUpToolbar.setupTitleToolbar(title, tab.getName());
            }
        }

        // The flag is a string; only exactly "1" marks a main tab, and null or any other value
        // gives the back button.
        boolean isMainTab = "1".equals(tab.getIsMainTab());
        setupButton(R.id.menu_button, isMainTab);
        // Exactly one of the two buttons is shown.
        setupButton(R.id.im_expand, !isMainTab);
    }

    private void setupButton(int id, boolean visible) {
        ImageView button = toolbar.findViewById(id);
        // A layout may leave out either button.
        if (button == null)
            return;
        if (visible) {
            button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a main activity a tap is ignored.
        if (LVATabUtilities.mainActivity == null)
            return;
        if (view.getId() == R.id.menu_button) {
            LVATabUtilities.mainActivity.openDrawerLayout();
        } else if (view.getId() == R.id.im_expand) {
            LVATabUtilities.mainActivity.onBackPressed();
        }
    }

    /**
     * Drops the button listeners and the toolbar, so the presenter no longer holds the screen.
     */
    public void dispose() {
        // A second dispose does nothing.
        if (toolbar == null)
            return;
        // The same two ids that setupButton gives a listener.
        for (int id : new int[]{R.id.menu_button, R.id.im_expand}) {
            View button = toolbar.findViewById(id);
            if (button != null)
                button.setOnClickListener(null);
        }
        toolbar = null;
    }
}
