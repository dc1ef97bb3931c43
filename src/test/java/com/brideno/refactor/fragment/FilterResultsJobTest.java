/*
 * Opens the More entry at index 2, then passes four video ids to the search bridge's
 * showFilterResults. It then checks the Filter screen. Its header counts all four ids passed, in a
 * fixed pink color. Its list holds three titles in alphabetical order, so only three of the ids
 * end up as rows.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.react.JsBridge;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.facebook.react.bridge.ReadableArray;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterResultsJobTest {
  @Test
  public void filterResultsListTheVideosByTitleUnderTheirCount() throws Exception {
    AppRun.start();
    // The nav bar color property is removed before the screen opens, so the header text color
    // checked below comes without it.
    LVATabUtilities.appProperties.remove("NavBarBackgroundHEX");
    AppRun.openFromMore(2);
    List<String> matching = List.of("103", "101", "105", "999");
    // Only size and getString are implemented, so the bridge call is expected to read the ids
    // through just these two methods.
    new JsBridge().call("LVASearch", "showFilterResults", new ReadableArray() {
      public int size() {
        return matching.size();
      }

      public String getString(int index) {
        return matching.get(index);
      }
    });
    // Waits until the Filter fragment both exists and has a view, because findViewById on a null
    // view would throw.
    AppRun.idleUntil(() -> TabLayoutNavigator.findFragmentByTag("Filter") != null
        && TabLayoutNavigator.findFragmentByTag("Filter").getView() != null, 3000);
    View screen = TabLayoutNavigator.findFragmentByTag("Filter").getView();

    TextView title = screen.findViewById(R.id.filter_nav_bar_tv);
    assertEquals("4 results found", title.getText().toString());
    assertEquals(Color.parseColor("#E91E63"), title.getCurrentTextColor());
    List<String> titles = new ArrayList<>();
    // Each adapter item is cast to TabItem, and its child id is looked up in vidAppVideos to get
    // the title. An id missing from that map would make getTitle throw.
    for (Object item : ((BaseAdapter) ((RecyclerView) screen.findViewById(R.id.list_videos)).getAdapter()).getDataSource()) {
      titles.add(LVATabUtilities.vidAppVideos.get(((TabItem) item).getChildId()).getTitle());
    }
    assertEquals(List.of("Full Body Strength", "HIIT Sprint", "Morning Flow"), titles);
  }
}
