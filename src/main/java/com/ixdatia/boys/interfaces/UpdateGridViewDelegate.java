/*
 * Delegate asked to refresh a grid view; takes no arguments and returns nothing.
 */
package com.ixdatia.boys.interfaces;

public interface UpdateGridViewDelegate
{
    void updateGridView();
}
