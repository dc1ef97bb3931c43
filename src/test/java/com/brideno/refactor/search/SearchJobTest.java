/*
 * Exercises search from the Search tab. Words go in through the JS bridge's "LVASearch" module, as
 * the tab's component sends them, and results are read from the "SearchView" fragment's list
 * adapter. type sends the words and idles the main looper. results then waits for the fragment,
 * its view and the end of loading, and collects the child ids in list order. The screen field is
 * written by results and read afterward by the tests, so it holds the latest results view.
 */
package com.brideno.refactor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.react.JsBridge;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
  private JsBridge js;
  private View screen;

  /** The Search tab, whose React component hands the typed words to native code. */
  private void openSearchTab() throws Exception {
    AppRun.start();
    // Entry 2 of the More list is the Search tab.
    AppRun.openFromMore(2);
    // Created after the app starts, so its calls reach the running app.
    js = new JsBridge();
  }

  private List<String> type(String query) throws Exception {
    js.call("LVASearch", "search", query);
    // Runs the work posted by the bridge call before waiting for the results view.
    shadowOf(Looper.getMainLooper()).idle();
    return results();
  }

  /** The ids listed by the results screen once its search is done. */
  private List<String> results() {
    AppRun.idleUntil(() -> TabLayoutNavigator.findFragmentByTag("SearchView") != null
        && TabLayoutNavigator.findFragmentByTag("SearchView").getView() != null, 3000);
    screen = TabLayoutNavigator.findFragmentByTag("SearchView").getView();
    // Loading is done when the spinner is gone and either the list or the empty message shows.
    // Waiting on the spinner alone could read the adapter before it is filled.
    AppRun.idleUntil(() -> screen.findViewById(R.id.mainLoadingSpinner).getVisibility() == View.GONE
        && (screen.findViewById(R.id.list_items).getVisibility() == View.VISIBLE || screen.findViewById(R.id.no_item).getVisibility() == View.VISIBLE), 5000);
    List<String> ids = new ArrayList<>();
    for (Object item : ((BaseAdapter) ((RecyclerView) screen.findViewById(R.id.list_items)).getAdapter()).getDataSource()) {
      // Each row's child id is what the assertions compare, so collections and videos are listed
      // side by side by id.
      ids.add(((TabItem) item).getChildId());
    }
    return ids;
  }

  @Test
  public void typingFindsCollectionsByNameAndVideosByTitleOrDescriptionAndResultsOpen() throws Exception {
    openSearchTab();
    // Upper case on purpose: matching ignores case, since "yoga" in the other tests finds the same
    // items.
    List<String> yoga = type("YOGA");
    // The matching collection comes before the matching videos.
    assertEquals("12", yoga.get(0));
    assertTrue(yoga.toString(), yoga.contains("103") && yoga.contains("104") && !yoga.contains("101"));
    assertEquals(List.of("102"), type("chest"));

    // After the "chest" search the only row is video "102", so row 0 opens its detail screen.
    VideoDetailJobTest.row(screen.findViewById(R.id.list_items), 0).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    assertEquals("Upper Body Burn", ((TextView) FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.video_title)).getText().toString());
  }

  @Test
  public void purchasedOnlySearchFindsNothingForAVisitor() throws Exception {
    openSearchTab();
    // Set after the tab opens. It is read at search time, so it still applies to the search below.
    LVATabUtilities.appProperties.put("OnlyDisplayPurchasedContentInSearch", "1");
    type("yoga");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.no_item).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.list_items).getVisibility());
  }

  @Test
  public void wordsTypedBeforeTheResultsViewExistsAreSearchedWhenItIsCreated() throws Exception {
    openSearchTab();
    Fragment tab = TabLayoutNavigator.getRootFragmentCurrentIndex();
    SearchFragment results = SearchFragment.newInstance("yoga");
    tab.getChildFragmentManager().beginTransaction().add(tab.getView().getId(), results, "SearchView")
        .setMaxLifecycle(results, Lifecycle.State.CREATED).commitNow();
    js.call("LVASearch", "search", "chest");
    AppRun.idleUntil(() -> false, 2000);
    tab.getChildFragmentManager().beginTransaction().setMaxLifecycle(results, Lifecycle.State.RESUMED).commitNow();
    // Only the "chest" results appear, not "yoga": words sent while the view was missing replace
    // the ones the fragment was made with.
    assertEquals(List.of("102"), results());
  }
}
