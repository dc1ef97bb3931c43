package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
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
    assertEquals(7, list.getAdapter().getItemCount());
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
    LVATabUtilities.viewPager.setCurrentItem(2);
    assertTrue(TabLayoutNavigator.getFragments()[2] instanceof TodayCollectionOrVideoTab);
    RecyclerView today = TabLayoutNavigator.getFragments()[2].getView().findViewById(R.id.list_collection_or_video);
    TabLayoutNavigator.add(ToDaySubNavFragment.newInstance("4"), "NewScreen");
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof ToDaySubNavFragment, 2000);
    RecyclerView subNav = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.list_collection_or_video);
    assertEquals(3, today.getAdapter().getItemCount());
    assertEquals(3, subNav.getAdapter().getItemCount());

    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    LVATabUtilities.vidAppVideos.get("101").setSourceDateUploaded(yesterday);
    LVATabUtilities.vidAppTabs.get("4").getTabItems().remove("1");
    activity.sendBroadcast(new Intent(TodayCollectionOrVideoTab.ACTION_TODAY_REFESH));
    AppRun.idleUntil(() -> false, 300);
    assertEquals(2, today.getAdapter().getItemCount());
    assertEquals(2, subNav.getAdapter().getItemCount());
  }
}
