/*
 * Both the comment GET and the comment PUT answer with this type, and Gson fills each Comment from
 * JSON keys matching its field names.
 */
package com.brideno.core.api.modules.response;

import java.util.List;

/**
 * The comments of a collection, oldest first.
 */
public class CommentsRepository {
    private List<Comment> comments;

    /**
     * Null when the JSON has no comments key; CommentCollectionFragment.updateComments treats null
     * as an empty list.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public static class Comment {
        private String name;
        private String imageSource;
        private String comment;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String date;

        public String getName() {
            return name;
        }

        public String getImageSource() {
            return imageSource;
        }

        public String getComment() {
            return comment;
        }

        public String getDate() {
            return date;
        }
    }
}
