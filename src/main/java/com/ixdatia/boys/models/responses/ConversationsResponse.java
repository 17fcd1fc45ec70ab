/*
 * Holds the ConversationId list the server returns, in data, beside the status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.ConversationId;

import java.util.List;

public class ConversationsResponse extends BaseResponse {

    public List<ConversationId> data;
}
