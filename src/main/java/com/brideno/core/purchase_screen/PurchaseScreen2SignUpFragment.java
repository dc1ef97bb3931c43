/*
 * Runs the account-creation step of a purchase. The form's button calls signUp, which checks the
 * fields in a fixed order, stores the entered details and then either starts the purchase or first
 * runs an email-only login request. That request is the one kept in loginRequest, so onDestroyView
 * can cancel it, and a cancelled request starts nothing. startPurchase is reached from the form,
 * from the email check's response, or from its failure, and it either creates the account alone or
 * hands the product id to BillingHandler.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.billing.BillingHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form of the purchase screen: the account comes with the purchase of
 * LVATabUtilities.productBeingPurchased, so the details are stored and the purchase flow started.
 * When the app logs in without a password, an email that already has an account is refused first.
 */
public class PurchaseScreen2SignUpFragment extends AccountFormFragment {

    /**
     * The pending email check, if any. It stays null when the app logs in with a password, because
     * no check is then run.
     */
    private LoginRequest loginRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three flags are the create-account requirements from LoginConfig, the same ones
        // signUp checks before going on.
        return createForm(inflater, container,
                LVATabUtilities.getLocalizedString(getString(R.string.lets_get_started)),
                LVATabUtilities.getLocalizedString(getString(R.string.need_a_few_things_to_sign_up)),
                LVATabUtilities.getLocalizedString(getString(R.string.get_started)),
                LoginConfig.nameRequiredForCreateAccount(), LoginConfig.emailRequiredForCreateAccount(),
                getString(R.string.email), LoginConfig.passwordRequiredForCreateAccount(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signUp();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes onFailure see isCanceled() and return, so no purchase starts after the
        // view is gone.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroyView();
    }

    private void signUp() {
        // Only the first failing check shows its message. The connection is tested last, so field
        // errors show even offline. When an email is not required it is not validated, yet it is
        // still saved below, even if it is empty.
        if (LoginConfig.nameRequiredForCreateAccount() && text(nameET).isEmpty()) {
            showMessage(R.string.enter_your_name);
        } else if (LoginConfig.emailRequiredForCreateAccount() && !LVATabUtilities.isEmailValid(text(emailET))) {
            showMessage(R.string.enter_a_valid_email);
        } else if (LoginConfig.passwordRequiredForCreateAccount() && text(passwordET).isEmpty()) {
            showMessage(R.string.enter_your_password);
        } else if (!LVATabUtilities.isConnected()) {
            showMessage(R.string.check_connection_and_try_again);
        } else {
            // The details are stored before the email check or the purchase, so they are kept even
            // when the email is then refused.
            Utilities.saveCustomerEmail(text(emailET));
            SharedPreferences.saveUserName(LVATabUtilities.context, text(nameET));
            SharedPreferences.storePassword(LVATabUtilities.context, text(passwordET));
            LVATabUtilities.hideKeyboard();
            // The email-only lookup runs only when the app logs in without a password. Otherwise
            // the purchase starts straight away.
            if (LoginConfig.passwordRequiredForLogin()) {
                startPurchase();
            } else {
                checkEmailIsFreeThenPurchase();
            }
        }
    }

    private void checkEmailIsFreeThenPurchase() {
        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(text(emailET));
        loginRequest = new LoginRequest(loginBody);
        // The loading view stays up until onResponse or onFailure hides it.
        loadingView.setVisibility(View.VISIBLE);
        loginRequest.execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loadingView.setVisibility(View.GONE);
                LoginResponse body = response.body();
                // An account counts as existing only for a 200 status with a body whose source
                // customer id is non-empty. For example, a 404 or a 200 with an empty id goes on
                // to startPurchase.
                if (response.code() == 200 && body != null && !TextUtils.isEmpty(body.getSourceCustomerId())) {
                    ShowDialogMessage.showDialog(
                            LVATabUtilities.getLocalizedString(getString(R.string.email_already_existed)),
                            LVATabUtilities.getLocalizedString(getString(R.string.try_another_email)),
                            null);
                } else {
                    startPurchase();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // A failed check that was not cancelled still goes on to the purchase, so the
                // email is treated as free.
                if (!call.isCanceled()) {
                    startPurchase();
                }
            }
        });
    }

    /**
     * For "freshbodyfitmind" with nothing being bought, only the account is created.
     */
    private void startPurchase() {
        if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
            Utilities.fbfmCreateAccount();
            // With no listener the account is created but the screen stays where it is.
            if (listener != null) {
                listener.returnToAppAfterPurchaseComplete();
            }
        } else {
            // Any other app, or any non-empty product, goes to the store's purchase flow with the
            // product id.
            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        }
    }
}
