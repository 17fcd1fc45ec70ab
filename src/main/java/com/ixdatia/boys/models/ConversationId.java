/*
 * Plain holder pairing an id with a conversation_id string; it has no behaviour.
 */
package com.ixdatia.boys.models;

public class ConversationId {

    public String id;
    public String conversation_id;

}
