/*
 * Declares loading and posting comments for an item, plus dispose, with a nested View that
 * receives loaded comments, a posted comment or a posting failure.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

public interface CommentRepository {
    public interface View {
        void onComments(CommentsRepository response);
        void onPutComment(CommentsRepository response);
        void onPutFailComment();
    }

    void getComments(String id);
    void dispose();
    void putComments(CommentBody commentBody );
}
