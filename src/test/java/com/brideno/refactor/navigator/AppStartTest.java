/*
 * Starts the app and checks what it loaded: app id, data source, ten main tabs, and five pager
 * pages. It then checks the strip of five tabs with their labels in order and an icon for each
 * within 10 s, the first label in the tab bar tint, and the pager on page 0. That page shows a
 * ModularTab that fills its list, and the drawer holds the sign-in prompt.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.ModularTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void startLoadsSettingsAndTabs() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertEquals("SampleFitness", LVATabUtilities.getAppId());
    assertEquals("VHX", LVATabUtilities.getDataSource());
    // mainTabs holds ten entries while the pager adapter has five pages, so the two counts are
    // checked separately.
    assertEquals(10, LVATabUtilities.mainTabs.size());
    assertEquals(5, LVATabUtilities.viewPager.getAdapter().getCount());

    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    String[] labels = {"HOME", "LIBRARY", "TODAY", "ABOUT", "MORE"};
    assertEquals(labels.length, strip.getChildCount());
    for (int i = 0; i < labels.length; i++) {
      // icon is declared inside the loop so the lambda captures this tab's view. The label is
      // passed as the assert message, so a failure names the tab whose icon did not load.
      ImageView icon = strip.getChildAt(i).findViewById(R.id.tabIcon);
      assertEquals(labels[i], ((TextView) strip.getChildAt(i).findViewById(R.id.tabLabel)).getText().toString());
      assertTrue(labels[i], AppRun.idleUntil(() -> icon.getDrawable() != null, 10000));
    }
    // Only the selected first tab is checked against the tint. TabSwitchingJobTest shows
    // unselected labels in a fixed gray.
    assertEquals(GetPropertiesApp.getTabBarTintHEX(),
        ((TextView) strip.getChildAt(0).findViewById(R.id.tabLabel)).getCurrentTextColor());

    assertEquals(0, LVATabUtilities.viewPager.getCurrentItem());
    View home = TabLayoutNavigator.getTheTopFragment().getView();
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof ModularTab);
    assertTrue(home.isShown());
    assertTrue(AppRun.idleUntil(() -> ((ViewGroup) home.findViewById(R.id.list_item)).getChildCount() > 0, 10000));
    assertEquals("Already a member? Sign in here.", ((TextView) activity.findViewById(R.id.tv_sign_in)).getText().toString());
  }
}
