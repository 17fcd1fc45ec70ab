/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash reporting service that is not served
 * in a usable form: a logged exception goes to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() { }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
