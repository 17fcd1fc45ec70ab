package com.ixdatia.boys.interfaces;

/**
 * Asks an adapter to update the message with this id.
 */
public interface OnUpdateAdapterListener
{
    void onUpdate(String messageId);
}
