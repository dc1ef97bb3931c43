/*
 * POSTs the LoginBody to this app's customers path. VidAppClient's executor delivers the
 * LoginResponse callback on the main thread.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;

import retrofit2.Callback;

/**
 * Creates a customer account without a purchase; answers like a login.
 */
public class CreateAccountRequest {
    private final LoginBody body;

    public CreateAccountRequest(LoginBody body) {
        this.body = body;
    }

    public void execute(Callback<LoginResponse> callback) {
        VidAppClient.api().createAccount(LVATabUtilities.getAppId(), body).enqueue(callback);
    }
}
