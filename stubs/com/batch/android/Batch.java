/*
 * Stand-in for the Batch SDK (com.batch.android), a push and analytics service that is not served
 * in a usable form. It records nothing beyond the call: each call is written to the Android log.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

public final class Batch {

    private static final String TAG = "Batch";

    private Batch() { }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity.getClass().getSimpleName());
    }

    public static final class User {

        private User() { }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event) {
            Log.d(TAG, "event " + event);
        }

        public static void trackEvent(String event, String label) {
            Log.d(TAG, "event " + event + " (" + label + ")");
        }

        public static void trackLocation(Location location) {
            Log.d(TAG, "location " + location);
        }
    }
}
