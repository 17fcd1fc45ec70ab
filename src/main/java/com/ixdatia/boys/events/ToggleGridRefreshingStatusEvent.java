/*
 * Holds one mutable refreshing flag, set at construction; isRefreshing reads it and setRefreshing
 * replaces it, with no other state.
 */
package com.ixdatia.boys.events;

public class ToggleGridRefreshingStatusEvent
{
    private boolean refreshing;

    public ToggleGridRefreshingStatusEvent(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }
}
