/*
 * Signs a test customer in by saving the email and password and then calling the app's login
 * request, which takes only a callback, so the saved values are what it can send. A failed call
 * fails the test, and the method returns only after CheckoutApp reports a login.
 */
package com.brideno;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.requestApi.LoginCustomer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Signs in as the login screen does: the typed email and password are stored, then sent. */
public final class SignIn {
  private SignIn() {
  }

  public static void as(String email, String password) {
    Utilities.saveCustomerEmail(email);
    SharedPreferences.storePassword(LVATabUtilities.context, password);
    LoginCustomer.customerLogin(new Callback<LoginResponse>() {
      @Override
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
      }

      @Override
      public void onFailure(Call<LoginResponse> call, Throwable t) {
        throw new AssertionError(t.getMessage());
      }
    });
    // A false result from idleUntil means ten seconds passed without a login.
    if (!AppRun.idleUntil(CheckoutApp::loggedIn, 10000)) {
      throw new AssertionError("not signed in as " + email);
    }
    // The condition never holds, so this always runs the looper for about 1.5 seconds and lets
    // work started by the login settle.
    AppRun.idleUntil(() -> false, 1500);
  }
}
