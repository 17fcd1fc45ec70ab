/*
 * Passes the screen's start, stop, destroy and new intent to Batch, so subclasses get this by
 * extending it and need no Batch calls of their own.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.batch.android.Batch;

/**
 * Screens whose lifecycle Batch follows for its push and analytics.
 */
public class BatchBaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Batch.onStart(this);
    }

    @Override
    protected void onStop() {
        // Batch hears of stop and destroy before the activity's own teardown, and of start and new
        // intent after the activity has handled them.
        Batch.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Batch.onNewIntent(this, intent);
    }
}
