package com.ixdatia.boys.models;

import java.util.List;

/**
 * Request body of v2/users-profiles: the ids of the conversation peers whose profiles to refresh.
 */
public class UpdateConversationsParameters {
    /**
     * The field name is the JSON key sent, so renaming it changes the request body.
     */
    public List<String> user_ids;

    public UpdateConversationsParameters(List<String> userIds) {
        this.user_ids = userIds;
    }
}
