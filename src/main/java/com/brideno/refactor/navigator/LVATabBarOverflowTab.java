/*
 * Shows a list of the tabs that do not fit in the bottom bar and opens the tapped one through
 * TabLayoutNavigator. A tap turns the list position into an index in TabLayoutNavigator.fragments.
 * It then either asks for the login screen or adds that fragment under the "OverflowTab" tag. When
 * this page becomes visible, it shows or hides the login screen based on the navigator's current
 * fragment.
 */
package com.brideno.refactor.navigator;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brideno.core.AboutTab;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabBarOverflowTabAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

public class LVATabBarOverflowTab extends BaseToolbarFragment
{

    ListView listView;
    Tab tab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "LVATabBarOverflowTab onCreateView");
        View view = inflater.inflate(R.layout.bar_overflow_tab_fragment, container, false);
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new LVATabBarOverflowTabAdapter(getActivity()));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#111E1E1E")));
        // StateListDrawable uses the first state that matches, so this wildcard must come after
        // the pressed state. Every other state stays transparent.
        stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(stateListDrawable);
        listView.setDivider(getResources().getDrawable(R.drawable.recyclerview_divider));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);
        // 20 by 10 dp; on a 1.5 density screen that is 30 by 15 pixels.
        float density = LVATabUtilities.getScreenDensity();
        listView.setPadding((int) (density * 20), (int) (density * 10), (int) (density * 20), (int) (density * 10));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("BRIDENO", "Clicked " + position + "!");
                try {
                    //Get fragments
                    int index = LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom()+position;
                    Fragment fragment = TabLayoutNavigator.fragments[index];
                    if (fragment instanceof LVAFragment)
                    {
                        String tabID = ((LVAFragment) fragment).getTabId();
                        // A tab that is locked while signed out shows the login screen instead,
                        // and the fragment is never added.
                        if (isShowLoginScreen(tabID)) {
                            TabLayoutNavigator.showLoginScreen(true);
                            return ;
                        }
                    }
                    // Both branches mark the fragment with setParent(false) before adding it.
                    // AboutTab also gets a bottom margin.
                    if(fragment instanceof AboutTab){
                        ((AboutTab) fragment).setBottomMargin(true);
                        ((AboutTab) fragment).setParent(false);
                        TabLayoutNavigator.add(fragment, "OverflowTab");
                    }else {
                        if(fragment instanceof LVAFragment)
                            ((LVAFragment) fragment).setParent(false);
                        TabLayoutNavigator.add(fragment, "OverflowTab");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("BRIDENO", "LVATabBarOverflowTab Config Changed!");
        // Refreshes the navigator's current fragment rather than this list, so whatever is on top
        // is rebuilt for the new configuration.
        TabLayoutNavigator.refreshFragment(TabLayoutNavigator.getCurrentFragment());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page becomes visible; hiding it leaves the login screen state alone.
        if(isVisibleToUser){
            Fragment fragment = TabLayoutNavigator.getCurrentFragment();
            if(fragment instanceof LVAFragment){
                boolean isLoginScreen = ((LVAFragment) fragment).isShowLoginScreen();
                if(isLoginScreen){
                    TabLayoutNavigator.showLoginScreen(true);
                    return;
                }
            }
            // Reached when the current fragment is not an LVAFragment or does not ask for the
            // login screen.
            TabLayoutNavigator.showLoginScreen(false);
        }
    }

    /**
     * A signed-in user never gets the login screen. When signed out, the answer comes from
     * isLockedUntilSignInTab for that tab id.
     */
    public boolean isShowLoginScreen(String tabID){
        if(!CheckoutApp.loggedIn()){
            return isLockedUntilSignInTab(tabID);
        }
        return false;
    }

    @Override
    public Tab getTab() {
        // Created on first call and then cached in the field, so later calls return the same Tab
        // marked as a main tab with "1".
        if(tab == null){
            tab = new Tab();
            tab.setIsMainTab("1");
        }
        return tab;
    }
}
