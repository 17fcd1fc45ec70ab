/*
 * Plain data holder for a search reply: result list, paging counters and status.
 */
package com.ixdatia.boys.searchgiphy.model;

import java.util.List;

public class GiphyResponse {

    public List<ImagesMetadata> data;
    public Pagination pagination;
    public Status meta;
}
