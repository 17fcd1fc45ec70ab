/*
 * Runs the full message-history download on the IntentService worker thread, so repeated start
 * requests are queued and handled one after another. startLoadHistoricalMessages sends the action
 * intent, onHandleIntent dispatches on that action, and the handler skips the download when the
 * stored flag reports history as already loaded.
 */
package com.ixdatia.boys.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.UserHelpers;

/**
 * An {@link IntentService} subclass that loads the historical messages on a
 * separate handler thread.
 */
public class MessagesHistoryService extends IntentService {
    private static final String ACTION_LOAD_HISTORICAL_MESSAGES = "com.ixdatia.boys.services.action.LOAD_HISTORICAL_MESSAGES";

    public MessagesHistoryService() {
        super("MessagesHistoryService");
    }

    public static void startLoadHistoricalMessages(Context context) {
        Intent intent = new Intent(context, MessagesHistoryService.class);
        intent.setAction(ACTION_LOAD_HISTORICAL_MESSAGES);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_HISTORICAL_MESSAGES.equals(action)) {
                handleActionLoadHistoricalMessages();
            }
        }
    }

    /**
     * Loads all historical messages unless they were already loaded.
     */
    private void handleActionLoadHistoricalMessages() {
        // The flag is read when the queued intent is handled, on the worker thread; if it is
        // already true the intent finishes with no work.
        if (!UserHelpers.getHistoricalMessagesLoaded(getApplicationContext())) {
            Log.v("history", "start loading historical messages");
            ChatHelpers.loadAllHistoricalMessages(getApplicationContext());
        }
    }
}
