/*
 * Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): a line on a map until it
 * is removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    public final List<LatLng> points;
    public final int color;
    public final float width;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = options.points;
        this.color = options.color;
        this.width = options.width;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
