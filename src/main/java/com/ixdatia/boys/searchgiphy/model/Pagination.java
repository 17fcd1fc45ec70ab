/*
 * Holds the three paging counters of a search reply as public long fields.
 */
package com.ixdatia.boys.searchgiphy.model;

public class Pagination {

    public long total_count;
    public long count;
    public long offset;
}
