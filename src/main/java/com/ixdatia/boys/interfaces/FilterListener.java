package com.ixdatia.boys.interfaces;

/**
 * Told when a filter view is closed or a value is picked, with whether the filters were edited.
 */
public interface FilterListener
{
    void onHiddenClick(boolean isEdited);
}
