/*
 * Data holder for one result item: type, id, url, caption and image set.
 */
package com.ixdatia.boys.searchgiphy.model;

public class ImagesMetadata {

    public String type;
    public String id;
    public String url;
    public String caption;
    public ImagesSet images;
}
