package com.ixdatia.boys.models;

/**
 * The favourite state the server returns after a toggle (1 for a favourite), with the analytics
 * label of the event.
 */
public class FavoriteObject {
    /**
     * Read directly as a field. Any value other than 1 means the member is not a favourite.
     */
    public int is_favorite;
    private String label;

    public String getLabel() {
        return label;
    }
}
