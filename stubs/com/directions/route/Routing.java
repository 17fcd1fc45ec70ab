/*
 * Stand-in for the directions client's Routing (com.directions.route), not served; it would ask a
 * directions server. This one answers each request with one route straight along the waypoints,
 * timed from their distance at the travel mode's average speed, and delivers it to the listener on
 * the main thread.
 */
package com.directions.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {

    private final TravelMode mode;
    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        mode = builder.mode;
        listener = builder.listener;
        waypoints = builder.waypoints;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutingStart();
                if (waypoints.size() < 2) {
                    listener.onRoutingFailure(new RouteException("Not enough waypoints"));
                    return;
                }
                double metres = 0;
                float[] distance = new float[1];
                for (int i = 1; i < waypoints.size(); i++) {
                    LatLng a = waypoints.get(i - 1), b = waypoints.get(i);
                    Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, distance);
                    metres += distance[0];
                }
                ArrayList<Route> routes = new ArrayList<>();
                // The library takes each route and its duration from a directions server; here 10
                // km driving at 50/3.6 m/s gives 720 seconds.
                routes.add(new Route(new ArrayList<>(waypoints), (int) Math.round(metres / mode.speed)));
                listener.onRoutingSuccess(routes, 0);
            }
        });
    }

    public static class Builder {
        private TravelMode mode = TravelMode.DRIVING;
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder travelMode(TravelMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = Arrays.asList(points);
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
