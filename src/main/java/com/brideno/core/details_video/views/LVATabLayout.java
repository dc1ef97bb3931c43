package com.brideno.core.details_video.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.brideno.helper.GetPropertiesApp;

/**
 * Tab bar in the app's colours. The special tab (the comments tab) shows its title in bold
 * highlight colour whether selected or not.
 */
public class LVATabLayout extends TabLayout {
    /**
     * -1 means there is no special tab. Tab positions start at 0, so nothing matches it.
     */
    private int positionSpecialTab = -1;

    public LVATabLayout(Context context) {
        this(context, null);
    }

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(GetPropertiesApp.getColorScheme());
        // Unselected titles use the normal text colour, and the selected title uses the highlight
        // colour.
        setTabTextColors(GetPropertiesApp.getTextNormal(), GetPropertiesApp.getHighlightHEX());
        setSelectedTabIndicatorColor(GetPropertiesApp.getHighlightHEX());
    }

    public void setPositionSpecialTab(int position) {
        positionSpecialTab = position;
        // If no tab exists at that position yet, addTab styles it when it arrives there.
        Tab tab = getTabAt(position);
        if (tab != null) styleSpecialTab(tab);
    }

    public int getPositionSpecialTab() {
        return positionSpecialTab;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // Tabs rebuilt from a pager adapter come through here too, so the special one keeps its
        // style.
        if (position == positionSpecialTab) styleSpecialTab(tab);
        // Styling happens before super.addTab so the custom view is already in place when the tab
        // is attached.
        super.addTab(tab, position, setSelected);
    }

    private void styleSpecialTab(Tab tab) {
        // An existing custom view is left untouched, so the style is applied only once and never
        // replaces a view set elsewhere.
        if (tab.getCustomView() != null) return;
        // A custom view with the id text1 still receives the tab's later setText calls.
        TextView title = new TextView(getContext());
        title.setId(android.R.id.text1);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(GetPropertiesApp.getHighlightHEX());
        title.setAllCaps(true);
        tab.setCustomView(title);
    }
}
