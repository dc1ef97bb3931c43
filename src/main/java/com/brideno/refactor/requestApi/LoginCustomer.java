/*
 * Logs the customer in and reports the outcome through the caller's Retrofit callback.
 * customerLogin fills a LoginBody from the stored email and password as the login config requires,
 * and sends it with LoginRequest only when a connection is reported. On success it saves the
 * response's customer id, name, avatar and access token, requests watched and scheduled events,
 * and runs LoginHandler before the caller's onResponse. Every failure reaches the caller's
 * onFailure as an Error whose message and cause message are both localized. Offline, a dialog is
 * shown and the callback is never called.
 */
package com.brideno.refactor.requestApi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCustomer {
    /**
     * Do Login with email, password
     */
    public static void customerLogin(final Callback<LoginResponse> callback) {

        // Email and secret are set only when the config asks for them; otherwise those fields stay
        // as a new LoginBody leaves them.
        final LoginBody body = new LoginBody();
        // check if login with email
        if (LoginConfig.emailRequiredForLogin()) {
            body.setEmail(Utilities.getCustomerEmail());
        }

        // check if login with password
        if (LoginConfig.passwordRequiredForLogin()) {
            body.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        }

        body.setNoCache("True");

        if (LVATabUtilities.isConnected()) {

            new LoginRequest(body).execute(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    LoginResponse loginResponse = response.body();

                    // Success needs all three: HTTP 200, a parsed body and a non-empty source
                    // customer id. A 200 whose body has an empty id is still treated as a failure.
                    if (response.code() != 200 || loginResponse == null || TextUtils.isEmpty(loginResponse.getSourceCustomerId())) {

                        String error = LVATabUtilities.context.getString(R.string.error_text);
                        String information = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);

                        // The message is chosen in rising priority: the default error text, then
                        // the body's error, then the "error" field of the error body JSON, which
                        // wins when present and non-empty. A parse failure or a missing field
                        // keeps the earlier value.
                        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getError())) {
                            error = loginResponse.getError();
                        }
                        if ((response.errorBody() != null)) {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String errorBody = jObjError.getString("error");
                                if (!TextUtils.isEmpty(errorBody)) {
                                    error = errorBody;
                                }
                            } catch (Exception e) {
                                //Ignored
                            }
                        }

                        // The Error carries the localized error as its message and the localized
                        // hint as its cause's message. The transport failure path below builds the
                        // same shape, so callers read both parts the same way.
                        callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error), new Throwable(LVATabUtilities.getLocalizedString(information))));
                        return;
                    }

                    Log.e("VIDAPP", "Logged in - sourceCustomerId - " +  loginResponse.getSourceCustomerId());

                    // These values are stored before the caller's onResponse runs, so the caller
                    // can read them at once; the email is saved again from its own stored value.
                    Utilities.saveExternalCustomerID(loginResponse.getSourceCustomerId());
                    Utilities.saveCustomerEmail(Utilities.getCustomerEmail());
                    SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));

                    // Name, avatar and access token are written only when the response has them,
                    // so an empty field keeps whatever was stored before.
                    if (!TextUtils.isEmpty(loginResponse.getName())) {
                        SharedPreferences.saveUserName(LVATabUtilities.context, loginResponse.getName());
                    }

                    if (!TextUtils.isEmpty(loginResponse.getImageSource())) {
                        SharedPreferences.saveUserAvatar(LVATabUtilities.context, loginResponse.getImageSource());
                    }

                    ScheduleAndTrackHandler.getWatchedAndScheduledEvents();

                    if (!TextUtils.isEmpty(loginResponse.getAccessToken())) {
                        SharedPreferences.saveAccessToken(loginResponse.getAccessToken());
                    }

                    LoginHandler.loginHandler();

                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    String error = LVATabUtilities.context.getString(R.string.error_text);
                    String information = LVATabUtilities.context.getString(R.string.check_your_login_details);
                    // The throwable's message becomes the error and its cause's message becomes
                    // the hint; a null throwable or empty messages keep the defaults.
                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            error = t.getMessage();
                        }
                        if (t.getCause() != null && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            information = t.getCause().getMessage();
                        }
                    }

                    callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error), new Throwable(LVATabUtilities.getLocalizedString(information))));
                }
            });
        } else {
            // Without a connection no request is made and neither callback method runs. The OK
            // button has an empty handler, so pressing it only closes the dialog.
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
}
