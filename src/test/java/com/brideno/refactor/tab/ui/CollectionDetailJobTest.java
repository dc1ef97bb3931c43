/*
 * Covers the collection detail screen and the workout overview screen. The first test counts the
 * pages and rows of collection "12". The other two open the cardio overview through
 * CollectionDownloadJobTest.openCardio and check its expandable texts and its single PDF resource.
 * That PDF opens the purchase screen for a visitor, and the PDF viewer for a member whose
 * membership unlocks collection "13". The last test changes shared app properties, so it puts them
 * back in a finally block.
 */
package com.brideno.refactor.tab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brideno.AppRun;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginJobTest;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionDetailJobTest {
  @Test
  public void collectionDetailPagesItsVideosAboutResourcesAndComments() throws Exception {
    AppRun.start();
    Utilities.openCollectionDetails("12", null);
    AppRun.idleUntil(() -> TabLayoutNavigator.getTheTopFragment() instanceof CollectionDetailTab, 3000);
    View view = TabLayoutNavigator.getTheTopFragment().getView();
    TabLayout tabs = view.findViewById(R.id.tab_layout);
    ViewPager pager = view.findViewById(R.id.view_pager);
    // The tab strip and the pager must agree: four tabs and four pages.
    assertEquals(4, tabs.getTabCount());
    assertEquals(4, pager.getAdapter().getCount());
    // Only the start of the label is checked, since the count appended after it depends on which
    // comments load.
    assertTrue(tabs.getTabAt(3).getText().toString().startsWith(Utilities.getVideoDetailsScreenCommentsLabel()));
    // The pager's first child is the videos page.
    RecyclerView videos = pager.getChildAt(0).findViewById(R.id.list_collection_or_video);
    assertEquals(3, videos.getAdapter().getItemCount());
  }

  @Test
  public void workoutOverviewExpandsAndKeepsItsPdfLockedUntilBought() throws Exception {
    AppRun.start();
    View view = CollectionDownloadJobTest.openCardio().getView();

    ExpandableTextView description = view.findViewById(R.id.tvExpandDescription);
    // The description starts collapsed, and one click expands it.
    assertFalse(description.isExpanded());
    description.performClick();
    assertTrue(description.isExpanded());

    RecyclerView items = view.findViewById(R.id.list);
    // Rows are laid out after binding, so the wait lets both rows appear before the first is read.
    AppRun.idleUntil(() -> items.getChildCount() == 2, 2000);
    TextView itemDescription = items.getChildAt(0).findViewById(R.id.item_description);
    assertEquals(View.GONE, itemDescription.getVisibility());
    items.getChildAt(0).findViewById(R.id.item_expand).performClick();
    // The row's description is looked up again inside the wait, since the row may be rebound when
    // it expands.
    assertTrue(AppRun.idleUntil(() -> items.getChildAt(0).findViewById(R.id.item_description).getVisibility() == View.VISIBLE, 2000));

    TextView workout = view.findViewById(R.id.workout_text);
    assertEquals("Download workout", workout.getText().toString());

    RecyclerView resources = view.findViewById(R.id.list_resource);
    AppRun.idleUntil(() -> resources.getChildCount() == 1, 2000);
    View pdf = resources.getChildAt(0);
    assertEquals("Cardio Plan", ((TextView) pdf.findViewById(R.id.resource_title)).getText().toString());
    // The lock icon shows while the collection is not bought. Tapping the locked PDF opens the
    // purchase screen instead of the file.
    assertEquals(View.VISIBLE, pdf.findViewById(R.id.resource_lock).getVisibility());
    pdf.performClick();
    assertTrue(AppRun.idleUntil(() -> FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen, 3000));
  }

  @Test
  public void workoutOverviewOpensTheTappedPdfForAMember() throws Exception {
    MainActivity activity = AppRun.start().get();
    // A Pivotshare member's channel pass unlocks every collection.
    String membership = LVATabUtilities.appProperties.put("MembershipDataSource", IntegrationPivotshare.PIVOT_SHARE);
    // Cleared before sign-in so membership data is read again under the new source, and cleared
    // again when the test ends.
    LVATabUtilities.dataSource = "";
    try {
      LoginJobTest.signIn(activity, "member@example.com", "member-pass");
      // The wait succeeds only once sign-in has marked collection "13" as purchased.
      assertTrue(AppRun.idleUntil(() -> LVATabUtilities.vidAppTabs.get("13").isPurchased(), 10000));
      RecyclerView resources = CollectionDownloadJobTest.openCardio().getView().findViewById(R.id.list_resource);
      AppRun.idleUntil(() -> resources.getChildCount() == 1, 2000);
      // Drops activities started earlier, so the next started activity read below is the one the
      // tap starts.
      shadowOf(activity).clearNextStartedActivities();
      resources.getChildAt(0).performClick();
      Intent viewer = shadowOf(activity).getNextStartedActivity();
      assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
      // The viewer receives the resource's title as its "title" extra.
      assertEquals("Cardio Plan", viewer.getStringExtra("title"));
    } finally {
      LVATabUtilities.appProperties.put("MembershipDataSource", membership);
      LVATabUtilities.dataSource = "";
    }
  }
}
