package com.ixdatia.boys.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.ixdatia.boys.App;
import com.ixdatia.boys.R;

/**
 * This class gets started by Pending Intent when opening a push notification
 */
public class NotificationsActivity extends BatchBaseActivity {

    /**
     * Always finishes itself and forwards to the right screen based on "pushType", which defaults
     * to 0 (a conversation).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);

        //if it gets here, then we finish this
        finish();

        Boolean applicationTimedOut = ((App) getApplicationContext()).getApplicationTimedOut();
        int pushType = getIntent().getIntExtra("pushType", 0);

        // After a timeout the app restarts via LaunchActivity, passing pushType and, for messages,
        // the conversation along.
        if (applicationTimedOut)//the application gets completely restarted again and continues to messages.
        {
            Log.v("notifications", "start messages activity from notification actitivy");
            Intent it = new Intent(NotificationsActivity.this, LaunchActivity.class);
            it.putExtra("pushType", pushType);
            if (pushType == 0)
                it.putExtra("conversation", (Parcelable) getIntent().getParcelableExtra("conversation"));
            startActivity(it);
        }
        //otherwise start the target activity directly
        else {
            if (pushType == 0) {
                Intent it = new Intent(NotificationsActivity.this, MessagesActivity.class);
                it.putExtra("pushType", pushType);
                it.putExtra("conversation", (Parcelable) getIntent().getParcelableExtra("conversation"));
                // CLEAR_TOP reuses an existing instance in the task instead of stacking another
                // copy on top.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            } else//other push types open the main screen
            {
                Intent it = new Intent(NotificationsActivity.this, MainActivity.class);
                it.putExtra("pushType", pushType);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        }
    }
}
