/*
 * Pairs a current page with a page count. getLastPage returns numberOfPages, so the last page
 * number equals the count.
 */
package com.ixdatia.boys.models;

public class Pagination {
    public int currentPage;
    public int numberOfPages;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return numberOfPages;
    }
}
