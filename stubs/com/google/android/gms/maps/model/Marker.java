/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on a map until it
 * is removed.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    public final LatLng position;
    public final String title;
    public final float hue;
    private final Runnable onRemove;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.position;
        this.title = options.title;
        this.hue = options.icon.hue;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
