/*
 * Stand-in for Fabric Answers' share event (com.crashlytics.android.answers).
 */
package com.crashlytics.android.answers;

public class ShareEvent {

    private String contentType;

    public ShareEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        return "contentType=" + contentType;
    }
}
