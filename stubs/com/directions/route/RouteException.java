/*
 * Stand-in for the directions client's RouteException (com.directions.route).
 */
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
