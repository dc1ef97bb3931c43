package com.brideno;

import androidx.fragment.app.Fragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.requestApi.LoginCustomer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Steps shared by the tests of the customer's library: signing in and finding the screens shown. */
public final class LibraryRun {
  private LibraryRun() {
  }

  /** Signs the sample member in through the app's login request, as the sign-in form does. */
  public static void signIn() {
    Utilities.saveCustomerEmail("member@example.com");
    SharedPreferences.storePassword(LVATabUtilities.context, "member-pass");
    LoginCustomer.customerLogin(new Callback<LoginResponse>() {
      @Override
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
      }

      @Override
      public void onFailure(Call<LoginResponse> call, Throwable t) {
        throw new AssertionError(t);
      }
    });
    // The result is ignored. This returns after 10 s even if sign-in has not happened.
    AppRun.idleUntil(Utilities::userIsSignedIn, 10000);
  }

  /** The first shown screen of exactly the class, among the activity's screens and their children. */
  public static <T extends Fragment> T shown(Class<T> type) {
    // Gives up after 5 s, and the find below then returns null.
    AppRun.idleUntil(() -> find(type) != null, 5000);
    return find(type);
  }

  /** The same as shown, without waiting: null when no such screen is shown. */
  public static <T extends Fragment> T find(Class<T> type) {
    return find(LVATabUtilities.mainActivity.getSupportFragmentManager().getFragments(), type);
  }

  /** The first shown screen of exactly the class among the given screens and their children. */
  public static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
    for (Fragment fragment : fragments) {
      // Matches the exact class, not subclasses, and only a screen whose view exists.
      if (fragment.getClass() == type && fragment.getView() != null) {
        return type.cast(fragment);
      }
      // Only added screens are searched, since androidx throws on the child manager of a detached
      // fragment. The search is depth first, so children come before later siblings.
      T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
      if (child != null) {
        return child;
      }
    }
    return null;
  }
}
