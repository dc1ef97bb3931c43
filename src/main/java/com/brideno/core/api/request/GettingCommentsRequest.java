/*
 * Fetches one collection's comments by item id; setParams swaps the id before a later execute.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.response.CommentsRepository;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingCommentsRequest {
    private String id;
    private Call<CommentsRepository> call;

    public GettingCommentsRequest(String id) {
        this.id = id;
    }

    public void setParams(String id) {
        this.id = id;
    }

    /**
     * Each execute builds a new Call and keeps only the latest, which is the one cancel stops.
     */
    public void execute(Callback<CommentsRepository> callback) {
        call = VidAppClient.api().getComments(LVATabUtilities.getAppId(), id);
        call.enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
