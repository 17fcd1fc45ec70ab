package com.ixdatia.boys.views.swipemenulistview;

/**
 * Fills the swipe menu of a row with its items.
 */
public interface SwipeMenuCreator {
    /**
     * This runs once for each new row view, not for each position, because row views are reused
     * across positions.
     */
    void create(SwipeMenu menu);
}
