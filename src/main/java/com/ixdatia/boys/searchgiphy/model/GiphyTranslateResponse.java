/*
 * Data holder for a reply carrying a single result item plus its status.
 */
package com.ixdatia.boys.searchgiphy.model;

public class GiphyTranslateResponse {

    public ImagesMetadata data;
    public Status meta;
}
