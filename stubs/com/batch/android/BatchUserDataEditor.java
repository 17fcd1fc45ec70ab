/*
 * Stand-in for the Batch SDK's user data editor (com.batch.android): it records nothing beyond
 * the call; saved attributes and tags are written to the Android log.
 */
package com.batch.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BatchUserDataEditor {

    private final List<String> changes = new ArrayList<>();

    public BatchUserDataEditor setAttribute(String key, String value) {
        changes.add(key + "=" + value);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        changes.add(key + "=" + value);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, int value) {
        changes.add(key + "=" + value);
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        changes.add(collection + "+" + tag);
        return this;
    }

    public void save() {
        Log.d("Batch", "user data " + changes);
    }
}
