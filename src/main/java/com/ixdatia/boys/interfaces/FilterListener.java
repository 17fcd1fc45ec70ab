package com.ixdatia.boys.interfaces;

/**
 * Receives a click on the hidden filter together with its new state.
 */
public interface FilterListener
{
    void onHiddenClick(boolean isHidden);
}
