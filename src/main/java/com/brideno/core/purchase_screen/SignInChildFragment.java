/*
 * Runs sign-in. The form is built with LoginConfig's login requirements and an email hint chosen
 * by the same switch that isValidLogin reads. On the button, signIn validates the fields, stores
 * them, then calls LoginCustomer.customerLogin with only a callback. A response unlocks videos,
 * refreshes rental statuses, calls the onSignedIn hook that subclasses override, and shows a
 * success dialog; a failure shows the error's messages.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in form: stores the entered credentials and logs the customer in with LoginCustomer.
 */
public class SignInChildFragment extends AccountFormFragment {

    /**
     * Takes no arguments and returns a plain instance. Inside a purchase screen, onSignedIn
     * reports through listener.
     */
    public static SignInChildFragment newInstanceCalledFromPurchase() {
        return new SignInChildFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With usernames allowed, the hint asks for a username or an email.
        String emailHint = getString(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()
                ? R.string.username_or_email : R.string.email);
        return createForm(inflater, container,
                LVATabUtilities.getLocalizedString(getString(R.string.sign_in)),
                LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)),
                LVATabUtilities.getLocalizedString(getString(R.string.continue_text)),
                LoginConfig.nameRequiredForLogin(), LoginConfig.emailRequiredForLogin(), emailHint,
                LoginConfig.passwordRequiredForLogin(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signIn();
                    }
                });
    }

    private void signIn() {
        // The checks run in order and only the first failing one shows a message. No connection
        // check happens here.
        if (LoginConfig.nameRequiredForLogin() && text(nameET).isEmpty()) {
            showMessage(R.string.enter_your_name);
        } else if (LoginConfig.emailRequiredForLogin() && !isValidLogin(text(emailET))) {
            showMessage(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()
                    ? R.string.enter_email_or_password_before_proceeding : R.string.enter_email_before_proceeding);
        } else if (LoginConfig.passwordRequiredForLogin() && text(passwordET).isEmpty()) {
            showMessage(R.string.enter_your_password);
        } else {
            // customerLogin is given only the callback. The entered values are stored before it is
            // called.
            Utilities.saveCustomerEmail(text(emailET));
            SharedPreferences.storePassword(LVATabUtilities.context, text(passwordET));
            SharedPreferences.saveUserName(LVATabUtilities.context, text(nameET));
            LVATabUtilities.hideKeyboard();
            // Offline, LoginCustomer shows its own message and never calls back.
            if (LVATabUtilities.isConnected()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            LoginCustomer.customerLogin(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Every onResponse is handled as a successful login, with no check of the
                    // status or the body.
                    loadingView.setVisibility(View.GONE);
                    Utilities.sendActionUnlockVideos();
                    LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
                    // The hook runs before the success dialog appears. SignInScreen overrides it
                    // to hide the tab's sign-in cover.
                    onSignedIn();
                    ShowDialogMessage.showDialog(
                            LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.login_success)),
                            LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.all_content_has_been_unlocked)),
                            null);
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    // The dialog title is the throwable's message and its text is the message of
                    // the throwable's cause.
                    ShowDialogMessage.showDialog(t.getMessage(), t.getCause().getMessage(), null);
                }
            });
        }
    }

    /**
     * An empty login always fails. With the username switch on, any non-empty text passes;
     * otherwise it must be a valid email. For example, "jo" passes with the switch on and fails
     * with it off.
     */
    private boolean isValidLogin(String login) {
        if (login.isEmpty()) {
            return false;
        }
        return ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() || LVATabUtilities.isEmailValid(login);
    }

    /**
     * Inside a purchase screen, a sign-in closes it as a completed purchase would.
     */
    protected void onSignedIn() {
        // With no listener, nothing closes and the success dialog still shows.
        if (listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }
}
