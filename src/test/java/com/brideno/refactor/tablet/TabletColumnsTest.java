/*
 * On a 1280 by 800 dp landscape screen, the app counts as a tablet and lays out the first tab's
 * thumbnail grid in four columns.
 */
package com.brideno.refactor.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TabletColumnsTest {
  @Test
  @Config(qualifiers = "w1280dp-h800dp-land")
  public void aTabletScreenGetsAColumnPerThumbnailWidth() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertTrue(UtilityTablet.isTablet(activity));
    RecyclerView list = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.list_item);
    // The span count is the number of columns in the grid.
    assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
  }
}
