/*
 * Downloads a PubNub channel's message history in pages and stores each page in the conversations
 * Realm, starting from a given timetoken. A caller starts it through startLoadOfflineMessages,
 * which queues an intent. onHandleIntent passes the intent to loadOfflineMessages, which fetches
 * one page and then calls itself from a new thread with the page's end timetoken. handleMessages
 * writes each page and advances the stored timestamp pointer. When an empty page arrives, the
 * service sends a loaded broadcast and starts BadgeService.
 */
package com.ixdatia.boys.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.ixdatia.boys.R;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;

import io.realm.Realm;

import java.util.List;

public class OfflineMessagesService extends IntentService {
    private static final String ACTION_LOAD_OFFLINE_MESSAGES = "com.ixdatia.boys.services.action.LOAD_OFFLINE_MESSAGES";

    private static final String EXTRA_START_TIMESTAMP = "com.ixdatia.boys.services.extra.PARAM1";
    private static final String EXTRA_CHANNEL = "com.ixdatia.boys.services.extra.PARAM2";

    public OfflineMessagesService() {
        super("OfflineMessagesService");
    }

    @SuppressWarnings("WrongConstant")
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // startForegroundService on Android O and later requires the service to call
            // startForeground soon after it starts, so this notification with id 1 is posted at
            // creation, before any intent is handled. Any exception from posting it is ignored and
            // startup continues.
            startForeground(1, new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_notification).build());
        } catch (Exception e) {

        }
    }

    /**
     * Starts this service to load the offline messages of the given channel,
     * beginning at the given timestamp. If the service is already performing
     * a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startLoadOfflineMessages(Context context, Long paramStartTimestamp, String paramChannel) {
        try {
            Intent intent = new Intent(context, OfflineMessagesService.class);
            intent.setAction(ACTION_LOAD_OFFLINE_MESSAGES);
            intent.putExtra(EXTRA_START_TIMESTAMP, paramStartTimestamp);
            intent.putExtra(EXTRA_CHANNEL, paramChannel);
            // Android O and later restrict starting background services, so a foreground start is
            // used there. That matches the startForeground call made in onCreate.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                context.startForegroundService(intent);
            }else{
                context.startService(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_OFFLINE_MESSAGES.equals(action)) {
                // A missing timestamp extra reads as -1.
                final Long startTimestamp = intent.getLongExtra(EXTRA_START_TIMESTAMP, -1);
                final String channel = intent.getStringExtra(EXTRA_CHANNEL);
                loadOfflineMessages(startTimestamp, channel);
            }
        }
    }

    /**
     * Fetches one history page from the channel and recurses with a new PubNub client for each
     * page, destroying each once its page has come, until an empty page arrives.
     */
    private void loadOfflineMessages(Long paramStartTimestamp, final String paramChannel) {
        Log.v("history", "start loading offline messages");
        // Each page gets its own client built from the shared PubNub config. The callback destroys
        // that client once its page has arrived.
        final PubNub pubnub = new PubNub(Config.getPubNubConfig(this));

        // A null start falls back to -1, the same value onHandleIntent uses for a missing extra.
        Long startTimestamp = paramStartTimestamp == null ? -1 : paramStartTimestamp;


        pubnub.history()
                .channel(paramChannel) // where to fetch history from
                .count(100) // how many items to fetch
                .start(startTimestamp) // start / end parameters are used for pagination
                .includeTimetoken(true)
                .reverse(true)
                .async(new PNCallback<PNHistoryResult>() {
                    @Override
                    public void onResponse(final PNHistoryResult historyResult, final PNStatus status) {

                        // The response is handled on a new thread, so the Realm writes and the
                        // next recursive request do not run on the PubNub callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pubnub.destroy();
                                // On an error status, nothing is stored or broadcast and the
                                // paging chain ends there.
                                if (!status.isError()) {

                                    if (historyResult.getMessages().size() != 0) {
                                        Log.v("history", historyResult.getMessages().size() + "");
                                        Log.v("history", "start: " + historyResult.getStartTimetoken());
                                        Log.v("history", "end: " + historyResult.getEndTimetoken());
                                        handleMessages(historyResult.getMessages());

                                        // continue with the next page until an empty one arrives
                                        loadOfflineMessages(historyResult.getEndTimetoken(), paramChannel);
                                    } else {
                                        // An empty page marks the end of the history. Listeners
                                        // are told loading is done, and BadgeService is started.
                                        Intent it = new Intent("BROADCAST_OFFLINE_MESSAGES_LOADED");
                                        sendBroadcast(it);
                                        startService(new Intent(OfflineMessagesService.this, BadgeService.class));
                                    }

                                }
                            }
                        }).start();
                    }


                });
    }

    private void handleMessages(List<PNHistoryItemResult> messages) {

        Realm convRealm = null;

        try {
            // The whole page is written inside one transaction, so it is committed together.
            convRealm = Realm.getInstance(Config.getConversationsConfig(OfflineMessagesService.this));
            convRealm.beginTransaction();

            for (int i = 0; i < messages.size(); i++) {
                Log.v("history",messages.get(i).getTimetoken()+"");
                // Only entries with a "pn_other" field are stored, passed as JSON text along with
                // their timetoken. Other entries are skipped without error.
                JsonNode entry = messages.get(i).getEntry().get("pn_other");
                if(entry != null)
                    ChatHelpers.addOfflineReceivedPubNubMessage(this, convRealm, entry.toString(), messages.get(i).getTimetoken());
            }

            convRealm.commitTransaction();

            // The pointer is set to the last item's timetoken only after a successful commit. If a
            // write throws, the catch block runs and the pointer stays where it was.
            if (messages.size() > 0)
                ChatHelpers.setTimestampPointer(this, messages.get(messages.size()-1).getTimetoken());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        finally {
            if(convRealm!=null)
                convRealm.close();
        }
    }
}
