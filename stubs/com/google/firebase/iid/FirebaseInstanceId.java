/*
 * Stand-in for Firebase's instance id (com.google.firebase.iid), served only as AndroidX builds
 * that need the device's Play services: one device token for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * A new token each process, unlike Firebase's, which persists across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
