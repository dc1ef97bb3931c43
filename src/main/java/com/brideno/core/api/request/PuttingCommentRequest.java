/*
 * Sends a CommentBody with PUT to the comments path. The answer is parsed as a CommentsRepository,
 * the same type the comment GET returns.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingCommentRequest {
    private CommentBody body;
    private Call<CommentsRepository> call;

    public PuttingCommentRequest(CommentBody body) {
        this.body = body;
    }

    public void setParams(CommentBody body) {
        this.body = body;
    }

    public void execute(Callback<CommentsRepository> callback) {
        // Kept so cancel can stop it; a repeated execute replaces it with the new Call.
        call = VidAppClient.api().putComment(LVATabUtilities.getAppId(), body);
        call.enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
