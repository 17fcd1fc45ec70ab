/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps, usable before any map initialisation.
 */
public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
