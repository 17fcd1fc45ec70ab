/*
 * Stand-in for Fabric Answers' sign-up event (com.crashlytics.android.answers).
 */
package com.crashlytics.android.answers;

public class SignUpEvent {

    private boolean success;

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "success=" + success;
    }
}
