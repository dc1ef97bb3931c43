/*
 * Tapping strip tab 4 shows LVATabBarOverflowTab, listing six entries, each with its label and a
 * logo that loads within 5 s. Entry 2 opens a FilterTab for tab 8, which back closes. Entry 1
 * shows the login overlay instead, with no tab fragment pushed and the pager still on page 4.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.react.FilterTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTabJobTest {
  @Test
  public void moreListsTheRestOpensOneAndKeepsLockedTabLocked() throws Exception {
    MainActivity activity = AppRun.start().get();
    ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    strip.getChildAt(4).performClick();
    AppRun.idleUntil(() -> true, 0);
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof LVATabBarOverflowTab);
    ListView more = activity.findViewById(R.id.list_view);
    String[] names = {"Blog", "Members", "Search", "Profile", "Members Web", "Studio"};
    assertEquals(names.length, more.getCount());
    for (int i = 0; i < names.length; i++) {
      // getChildAt returns laid-out rows only, so the loop depends on all six rows being on screen
      // together.
      View row = more.getChildAt(i);
      assertEquals(names[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
      // The entry name is the assert message, so a failure names the row whose logo did not load.
      assertTrue(names[i], AppRun.idleUntil(() -> ((ImageView) row.findViewById(R.id.logo)).getDrawable() != null, 5000));
    }

    // Unlike the null-view clicks elsewhere, this call passes the row view with position and id
    // both 2.
    more.performItemClick(more.getChildAt(2), 2, 2);
    AppRun.idleUntil(() -> true, 0);
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof FilterTab);
    assertEquals("8", ((FilterTab) TabLayoutNavigator.getTheTopFragment()).getTabId());
    activity.onBackPressed();
    AppRun.idleUntil(() -> true, 0);

    more.performItemClick(more.getChildAt(1), 1, 1);
    AppRun.idleUntil(() -> true, 0);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.loginContainer).getVisibility());
    assertEquals(0, TabLayoutNavigator.countFragments());
    assertEquals(4, LVATabUtilities.viewPager.getCurrentItem());
  }
}
