/*
 * Checks the customer's Library tab: after sign-in, the first row of the favourites page opens a
 * video detail screen and the first row of the watchlist page opens a collection on the tab stack.
 * The helpers find each page's list among the child fragments of tab 1 and search view trees for
 * exact text.
 */
package com.brideno.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {
  /**
   * Returns the list_item RecyclerView of the first child of tab 1 that is an instance of the page
   * class (subclasses count) and has a view, or null while none has.
   */
  private static RecyclerView list(Class<? extends Fragment> page) {
    for (Fragment f : TabLayoutNavigator.getFragments()[1].getChildFragmentManager().getFragments()) {
      if (page.isInstance(f) && f.getView() != null) {
        return f.getView().findViewById(R.id.list_item);
      }
    }
    return null;
  }

  /**
   * Depth-first search for a TextView whose text equals the string exactly; contentEquals compares
   * against the CharSequence without converting it first.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static void tapFirstRow(Class<? extends Fragment> page) {
    // Waits for exactly one row, so each page is expected to hold a single item; the assert fails
    // the test on timeout.
    assertTrue(AppRun.idleUntil(() -> list(page) != null && list(page).getChildCount() == 1, 10000));
    list(page).getChildAt(0).performClick();
    // Half a second for the tap's navigation to finish.
    AppRun.idleUntil(() -> false, 500);
  }

  @Test
  public void libraryListsTheMembersVideosAndCollectionsAndOpensThem() throws Exception {
    MainActivity activity = AppRun.start().get();
    Utilities.saveCustomerEmail("member@example.com");
    SharedPreferences.storePassword(activity, "member-pass");
    // A one-element array lets the anonymous callback set a flag the lambda can read; a failure
    // leaves it false, so the wait times out.
    boolean[] signedIn = {false};
    LoginCustomer.customerLogin(new Callback<LoginResponse>() {
      @Override
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        signedIn[0] = true;
      }

      @Override
      public void onFailure(Call<LoginResponse> call, Throwable t) {
      }
    });
    assertTrue(AppRun.idleUntil(() -> signedIn[0], 10000));
    // Index 1 of the main pager holds the pages that list() searches.
    LVATabUtilities.viewPager.setCurrentItem(1);

    tapFirstRow(FavouritesFragment.class);
    assertTrue(FullScreenNavigator.getCurrentFragment() instanceof BaseVideoDetailScreenFragment);
    assertTrue(shows(FullScreenNavigator.getCurrentFragment().getView(), "Full Body Strength"));
    // Closes the detail screen so the next tap starts from the tab again.
    FullScreenNavigator.back();

    tapFirstRow(WatchlistFragment.class);
    Fragment top = TabLayoutNavigator.getTheTopFragment();
    assertTrue(top instanceof CollectionDetailTab);
    // The opened collection must be the tab with id 12.
    assertEquals("12", ((CollectionDetailTab) top).getTabId());
  }
}
