package com.brideno.refactor.tab.module;

import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * What the screen hosting the comment box hears from CommentHandler.
 */
public interface CommentCallbackHandler {
    /**
     * Room at the bottom of the list so the comment box does not cover the last comments.
     */
    void onUpdatePaddingBottomForListComment(int padding);

    void onRevertPaddingBottomForListComment(int padding);

    /**
     * positionComments is the position of the comments tab.
     */
    void onUpdateComments(CommentsRepository commentsRepository, int positionComments);
}
