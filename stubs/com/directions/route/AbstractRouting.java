/*
 * Stand-in for the directions client's AbstractRouting (com.directions.route), not served: the
 * travel modes, with the average speed (metres per second) the stand-in times a route at.
 */
package com.directions.route;

public abstract class AbstractRouting {

    public enum TravelMode {
        DRIVING(50 / 3.6),
        TRANSIT(30 / 3.6),
        BIKING(15 / 3.6),
        WALKING(5 / 3.6);

        final double speed;

        TravelMode(double speed) {
            this.speed = speed;
        }
    }
}
