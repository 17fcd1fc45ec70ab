/*
 * Holds one mutable blocked flag, given at construction and read or changed through its accessors.
 */
package com.ixdatia.boys.events;

public class BlockEvent
{
    private boolean isBlocked;

    public boolean isBlocked()
    {
        return isBlocked;
    }

    public BlockEvent(boolean isBlocked)
    {
        this.isBlocked = isBlocked;
    }

    public void setBlocked(boolean blocked)
    {
        isBlocked = blocked;
    }
}
