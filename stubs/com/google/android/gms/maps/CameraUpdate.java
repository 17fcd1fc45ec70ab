/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a centre and zoom, or a box
 * to fit with padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng center;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng center, float zoom, LatLngBounds bounds, int padding) {
        this.center = center;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
