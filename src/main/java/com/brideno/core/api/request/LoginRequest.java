/*
 * POSTs a LoginBody to the login path; setParams replaces the body between calls, and the answer
 * is a LoginResponse.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginRequest {
    private LoginBody body;
    private Call<LoginResponse> call;

    public LoginRequest(LoginBody body) {
        this.body = body;
    }

    public void setParams(LoginBody body) {
        this.body = body;
    }

    public void execute(Callback<LoginResponse> callback) {
        // The field holds the most recent Call, the one cancel stops.
        call = VidAppClient.api().login(LVATabUtilities.getAppId(), body);
        call.enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
