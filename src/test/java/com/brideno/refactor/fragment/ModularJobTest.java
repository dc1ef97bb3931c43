/*
 * Two flows on the main tabs. In the first, the home list reaches nine rows, and row 2, titled
 * Yoga, opens the collection detail for tab 12. In the second, after sign-in, the Today tab and
 * the sub navigation opened from More show the same four items. Both drop to three once video 102
 * is dated yesterday, item 1 is removed from the today tab, and the refresh broadcast is sent.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.LibraryRun;
import com.brideno.SignIn;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModularJobTest {
  @Test
  public void homeListsEachCollectionUnderItsTitleAndOpensIt() throws Exception {
    AppRun.start();
    RecyclerView list = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item);
    // Its YouTube playlist is drawn once it arrives.
    assertTrue(AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 9, 5000));
    // A view holder exists only for laid-out positions, so the list is scrolled to position 2 and
    // the test waits for its holder before reading it.
    list.scrollToPosition(2);
    AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null, 2000);
    RecyclerView.ViewHolder yoga = list.findViewHolderForAdapterPosition(2);
    assertEquals("Yoga", ((TextView) yoga.itemView.findViewById(R.id.title_text)).getText().toString());

    yoga.itemView.performClick();
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof CollectionDetailTab, 2000);
    assertEquals("12", ((CollectionDetailTab) TabLayoutNavigator.getTheTopFragment()).getTabId());
  }

  @Test
  public void todayTabAndItsSubNavigationShowTheDaysItemsAndRefresh() throws Exception {
    MainActivity activity = AppRun.start().get();
    SignIn.as("member@example.com", "member-pass");
    // Fragment index 2 must be the Today tab, matching the third strip label.
    assertTrue(TabLayoutNavigator.getFragments()[2] instanceof TodayCollectionOrVideoTab);
    RecyclerView today = TabLayoutNavigator.getFragments()[2].getView().findViewById(R.id.list_collection_or_video);
    assertEquals("102", ((TabItem) ((BaseAdapter) today.getAdapter()).getItem(0)).getChildId());
    AppRun.openFromMore(1);
    assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof ModularTabInside);
    // Clicking row 3 of the More entry's list is what puts up the ToDaySubNavFragment read next.
    VideoDetailJobTest.row(TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.list_item), 3).performClick();
    RecyclerView subNav = LibraryRun.shown(ToDaySubNavFragment.class).getView().findViewById(R.id.list_collection_or_video);
    assertEquals(4, today.getAdapter().getItemCount());
    assertEquals(4, subNav.getAdapter().getItemCount());

    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    // Both the upload date of video 102 and the today tab's items change before the broadcast. The
    // counts are only expected to drop after ACTION_TODAY_REFRESH is sent.
    LVATabUtilities.vidAppVideos.get("102").setSourceDateUploaded(yesterday);
    LVATabUtilities.vidAppTabs.get("today").getTabItems().remove("1");
    activity.sendBroadcast(new Intent(TodayCollectionOrVideoTab.ACTION_TODAY_REFRESH));
    // The condition never holds, so the call runs its whole 300 ms limit, giving the broadcast
    // time to reach both lists.
    AppRun.idleUntil(() -> false, 300);
    assertEquals(3, today.getAdapter().getItemCount());
    assertEquals(3, subNav.getAdapter().getItemCount());
  }
}
