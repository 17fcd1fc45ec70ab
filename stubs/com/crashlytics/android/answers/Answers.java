/*
 * Stand-in for Fabric Answers (com.crashlytics.android.answers), an analytics service that is not
 * served in a usable form: each event goes to the Android log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logSignUp(SignUpEvent event) {
        Log.d("Answers", "sign up " + event);
    }

    public void logShare(ShareEvent event) {
        Log.d("Answers", "share " + event);
    }
}
