package com.brideno.refactor.tab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionDetailJobTest {
  @Test
  public void collectionDetailPagesItsVideosAboutResourcesAndComments() throws Exception {
    AppRun.start();
    Utilities.openCollectionDetials("12", null);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof CollectionDetailTab, 3000);
    View view = TabLayoutNavigator.getTheTopFragment().getView();
    TabLayout tabs = view.findViewById(R.id.tab_layout);
    ViewPager pager = view.findViewById(R.id.view_pager);
    assertEquals(4, tabs.getTabCount());
    assertEquals(4, pager.getAdapter().getCount());
    assertTrue(tabs.getTabAt(3).getText().toString().startsWith(Utilities.getVideoDetailsScreenCommentsLabel()));
    RecyclerView videos = pager.getChildAt(0).findViewById(R.id.list_collection_or_video);
    assertEquals(3, videos.getAdapter().getItemCount());
  }

  @Test
  public void workoutOverviewExpandsAndKeepsItsPdfLockedUntilBought() throws Exception {
    AppRun.start();
    View view = CollectionDownloadJobTest.openCardio().getView();

    ExpandableTextView description = view.findViewById(R.id.tvExpandDescription);
    assertFalse(description.isExpanded());
    description.performClick();
    assertTrue(description.isExpanded());

    RecyclerView items = view.findViewById(R.id.list);
    AppRun.idleUntil(() -> items.getChildCount() == 2, 2000);
    TextView itemDescription = items.getChildAt(0).findViewById(R.id.item_description);
    assertEquals(View.GONE, itemDescription.getVisibility());
    items.getChildAt(0).findViewById(R.id.item_expand).performClick();
    assertTrue(AppRun.idleUntil(() -> items.getChildAt(0).findViewById(R.id.item_description).getVisibility() == View.VISIBLE, 2000));

    TextView workout = view.findViewById(R.id.workout_text);
    assertEquals("Download workout", workout.getText().toString());

    RecyclerView resources = view.findViewById(R.id.list_resource);
    AppRun.idleUntil(() -> resources.getChildCount() == 1, 2000);
    View pdf = resources.getChildAt(0);
    assertEquals("Cardio Plan", ((TextView) pdf.findViewById(R.id.resource_title)).getText().toString());
    assertEquals(View.VISIBLE, pdf.findViewById(R.id.resource_lock).getVisibility());
    pdf.performClick();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen, 3000));
  }
}
