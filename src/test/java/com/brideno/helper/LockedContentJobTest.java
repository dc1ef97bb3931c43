/*
 * Checks that content not bought is kept from a signed-out user. A tab with id "7" shows its login
 * screen, and collection 41 shows its no-video message. The HIIT row of the cardio collection is
 * locked and opens a purchase screen instead of playing. openCollection opens a collection and
 * reads its detail view from the first tab's child fragments.
 */
package com.brideno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.VideoDetailJobTest;
import com.brideno.core.details_video.VideoDetailScreenFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.refactor.download.collection.CollectionDownloadJobTest;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockedContentJobTest {
  private static View openCollection(String tabId) {
    Utilities.openCollectionDetails(tabId, null);
    // This is a fixed 500 ms wait; if the fragment is not added by then, calling getView on null
    // throws.
    AppRun.idleUntil(() -> false, 500);
    return TabLayoutNavigator.getFragments()[0].getChildFragmentManager().findFragmentByTag("CollectionDetailTab").getView();
  }

  @Test
  public void unboughtContentIsLockedOrHiddenAndDoesNotPlay() throws Exception {
    MainActivity activity = AppRun.start().get();
    assertFalse(CheckoutApp.loggedIn());
    // Each tab whose id is "7" must show its login screen while signed out; tabs of other kinds or
    // ids are skipped.
    for (androidx.fragment.app.Fragment tab : TabLayoutNavigator.getFragments()) {
      if (tab instanceof LVAFragment && "7".equals(((LVAFragment) tab).getTabId())) {
        assertTrue(((LVAFragment) tab).isShowLoginScreen());
      }
    }

    View purchasedOnly = openCollection("41");
    assertEquals(View.VISIBLE, purchasedOnly.findViewById(R.id.txNoVideo).getVisibility());
    assertEquals(View.GONE, purchasedOnly.findViewById(R.id.list_collection_or_video).getVisibility());

    View cardio = CollectionDownloadJobTest.openCardio().getView();
    View hiit = VideoDetailJobTest.row(cardio.findViewById(R.id.list), 1);
    assertEquals(View.VISIBLE, hiit.findViewById(R.id.lock_icon).getVisibility());
    hiit.performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreenFragment, 3000);
    // Empties the queue of recorded started activities, so the null check below sees only what the
    // play tap starts.
    while (shadowOf(activity).getNextStartedActivity() != null) {
    }
    FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.play_video).performClick();
    AppRun.idleUntil(() -> false, 500);
    // A locked video must start no player activity; the play tap opens the purchase screen tagged
    // PurchaseScreen instead.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(FullScreenNavigator.findFragmentByTag("PurchaseScreen") instanceof FullScreenPurchaseScreen);
  }
}
