/*
 * Plain data holder for one slider entry: an order number plus public photo, name and string
 * fields.
 */
package com.ixdatia.boys.models;

public class Slider {
    public int order;
    public String photo;
    public String name;
    public String string;
}
