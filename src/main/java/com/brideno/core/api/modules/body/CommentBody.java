/*
 * Gson sends the four private fields as the JSON body of PuttingCommentRequest, keyed by their
 * field names.
 */
package com.brideno.core.api.modules.body;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

/**
 * A comment the signed-in customer posts on a collection.
 */
public class CommentBody {
    private String itemId;
    private String customerId;
    private String name;
    private String comment;

    public CommentBody(String itemId, String comment) {
        this.itemId = itemId;
        this.comment = comment;
        // Customer id and name are read here, when the body is built, not when it is sent.
        this.customerId = Utilities.getExternalCustomerID();
        this.name = SharedPreferences.getUserName(LVATabUtilities.context);
    }
}
