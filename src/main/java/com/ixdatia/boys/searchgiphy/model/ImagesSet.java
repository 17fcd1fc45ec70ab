package com.ixdatia.boys.searchgiphy.model;

/**
 * The renditions Giphy serves of one GIF: the original, and a small one for the results grid.
 */
public class ImagesSet {
    public Image original;
    /**
     * Spelled as the JSON key for the small rendition, so the underscore stays.
     */
    public Image fixed_width;

    public static class Image {
        public String url;
        public int width;
        public int height;
    }
}
