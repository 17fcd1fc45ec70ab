package com.ixdatia.boys.interfaces;

/**
 * Asks an adapter to update, passing a callback string.
 */
public interface OnUpdateAdapterListener
{
    void onUpdate(String call_back_string);
}
