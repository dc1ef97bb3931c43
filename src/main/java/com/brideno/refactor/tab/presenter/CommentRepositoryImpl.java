/*
 * Runs comment loading and comment posting as asynchronous Retrofit requests and reports results
 * to a View given at construction. Each request object is built on first use and reused afterwards
 * with new parameters. dispose cancels any request made so far and drops the View. Each callback
 * that reaches the View checks it for null first, so replies arriving after dispose are ignored.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.request.GettingCommentsRequest;
import com.brideno.core.api.request.PuttingCommentRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRepositoryImpl implements CommentRepository {
    /**
     * Created lazily by the first getComments call and kept for later loads and for cancellation
     * in dispose.
     */
    GettingCommentsRequest commentsRequest;
    PuttingCommentRequest puttingCommentRequest;
    /**
     * Set to null by dispose; callbacks must check it before use.
     */
    View view;

    public CommentRepositoryImpl(View view ){
           this.view = view;
    }

    @Override
    public void getComments(String id) {
        // The first call builds the request with the id; later calls reuse the same object and
        // only swap in the new id via setParams.
        if(commentsRequest == null){
            commentsRequest = new GettingCommentsRequest( id );
        }else{
            commentsRequest.setParams(id);

        }

        commentsRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                // Only a 200 reply with a body reaches the view; any other code, an empty body or
                // a transport failure produces no view callback for a load.
                if( view != null && response.code() == 200 && response.body() != null ) {
                    view.onComments(response.body());

                }

            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {

            }
        });
    }

    @Override
    public void dispose() {
        // Either request may still be null if its method was never called, hence the separate
        // checks.
        if( commentsRequest != null ){
            commentsRequest.cancel();
        }

        if( puttingCommentRequest != null ){
            puttingCommentRequest.cancel();
        }
        // Cleared after cancelling, so any callback still delivered finds null and does nothing.
        this.view = null;
    }

    @Override
    public void putComments(CommentBody commentBody ) {

        // Same lazy create-then-reuse pattern as getComments, with the comment body as the
        // parameter.
        if( puttingCommentRequest == null ){
            puttingCommentRequest = new PuttingCommentRequest( commentBody );
        }else{
            puttingCommentRequest.setParams(commentBody);
        }
        puttingCommentRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                // A non-200 response or an empty body is a failure for the view.
                if( response.code() == 200 && response.body() != null ){
                    if( view != null ){
                        view.onPutComment(response.body());
                    }
                } else if( view != null ){
                    view.onPutFailComment();
                }
            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {
                // Network or conversion errors are reported the same way as a non-200 reply.
                if( view != null ){
                    view.onPutFailComment();
                }
            }
        });


    }


}
