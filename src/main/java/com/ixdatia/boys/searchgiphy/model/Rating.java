package com.ixdatia.boys.searchgiphy.model;

/**
 * Giphy's content ratings, sent as the "rating" query parameter in Giphy's own spelling.
 */
public enum Rating {
    Y("y"),
    G("g"),
    PG("pg"),
    PG13("pg-13"),
    R("r");

    private final String value;

    Rating(String value) {
        this.value = value;
    }

    /**
     * Gives Giphy's spelling, e.g. PG13 becomes "pg-13", so a constant can go straight into the
     * query.
     */
    @Override
    public String toString() {
        return value;
    }
}
