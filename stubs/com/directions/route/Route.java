/*
 * Stand-in for the directions client's Route (com.directions.route): the points of a route and its
 * duration in seconds.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {

    private final List<LatLng> points;
    private final int durationValue;

    Route(List<LatLng> points, int durationValue) {
        this.points = points;
        this.durationValue = durationValue;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDurationValue() {
        return durationValue;
    }
}
