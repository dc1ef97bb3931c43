/*
 * POSTs an event body for the current customer to the events path and reads the answer as a
 * MarkVideoAsCompleteResponse.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;

import retrofit2.Callback;

public class MarkVideoAsCompleteRequest {
    private final MarkVideoAsCompleteBody body;

    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody body) {
        this.body = body;
    }

    public void execute(Callback<MarkVideoAsCompleteResponse> callback) {
        // The customer id is read at execute time, so it follows whoever is signed in when the
        // call is made.
        VidAppClient.api().markVideoAsComplete(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), body)
                .enqueue(callback);
    }
}
