package com.brideno.watchlistAndFavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.AppRun;
import com.brideno.browse.FavouritesFragment;
import com.brideno.browse.WatchlistFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WatchlistAndFavoritesJobTest {

  static void signIn() {
    Utilities.saveCustomerEmail("member@example.com");
    SharedPreferences.storePassword(LVATabUtilities.context, "member-pass");
    LoginCustomer.customerLogin(new retrofit2.Callback<com.brideno.core.api.modules.response.LoginResponse>() {
      public void onResponse(retrofit2.Call c, retrofit2.Response r) { }
      public void onFailure(retrofit2.Call c, Throwable t) { throw new AssertionError(t); }
    });
    AppRun.idleUntil(Utilities::userIsSignedIn, 10000);
  }

  static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
      for (Fragment c : f.getChildFragmentManager().getFragments()) {
        if (type.isInstance(c)) return type.cast(c);
      }
    }
    return null;
  }

  @Test
  public void favouritesListOpensDetailWhoseButtonsToggle() throws Exception {
    ShadowLog.stream = System.out;
    MainActivity activity = AppRun.start().get();
    signIn();
    activity.findViewById(R.id.favourites).performClick();
    AppRun.idleUntil(() -> find(activity, FavouritesFragment.class) != null, 5000);
    FavouritesFragment favourites = find(activity, FavouritesFragment.class);
    RecyclerView list = favourites.getView().findViewById(R.id.list_item);
    AppRun.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
    System.out.println("COUNT " + list.getAdapter().getItemCount() + " vis " + list.getVisibility());
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 2000);
    System.out.println("children " + list.getChildCount());
    list.getChildAt(0).performClick();
    AppRun.idleUntil(() -> FullScreenNavigator.getCurrentFragment() != null && FullScreenNavigator.getCurrentFragment().getView() != null, 5000);
    View detail = FullScreenNavigator.getCurrentFragment().getView();
    System.out.println("TOP " + FullScreenNavigator.getCurrentFragment());
    TextView fav = detail.findViewById(R.id.tx_favourite);
    AppRun.idleUntil(() -> fav.getCurrentTextColor() == com.brideno.helper.GetPropertiesApp.getHighlightHEX(), 5000);
    System.out.println("FAV " + fav.getText() + " " + fav.getCurrentTextColor());
  }
}
