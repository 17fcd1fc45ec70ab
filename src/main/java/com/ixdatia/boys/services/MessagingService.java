/*
 * Holds a long-lived PubNub client whose callback stores messages arriving on the user's three
 * channels (user_, user_favorite_ and user_visitor_ followed by the user id) through ChatHelpers.
 * The flags pubnubConnected and pubnubConnecting are shared by onStartCommand, the subscribe
 * callback and the network receiver, which together decide whether to subscribe anew, reconnect or
 * drop the client. A first connection starts either the history load or an offline catch-up, and
 * the history-loaded broadcast also starts the catch-up. Two receivers registered in onCreate and
 * removed in onDestroy handle connectivity changes, which also trigger a one-at-a-time background
 * sync, and requests to update push channel registrations.
 */
package com.ixdatia.boys.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import java.util.Arrays;

public class MessagingService extends Service {

    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.package.MyService";
    public static final String NOTIFICATION_CHANNEL_ID_INFO = "com.package.download_info";
    /**
     * Current client; set to null when a disconnect or timeout happens while offline, so the next
     * start or network change builds a new one.
     */
    PubNub pubnub;

    /**
     * Set when the callback reports connected or reconnected; cleared on an unexpected disconnect
     * or a timeout.
     */
    Boolean pubnubConnected = false;
    /**
     * Set when a fresh subscribe or a reconnect is started and cleared by the callback's outcome
     * cases; while true it blocks another fresh subscription.
     */
    Boolean pubnubConnecting = false;

    private BroadcastReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Reacts only to subscribe-operation statuses; other operations, and categories not listed,
     * reach the default case and are ignored.
     */
    SubscribeCallback subscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            switch (status.getOperation()) {
                case PNSubscribeOperation:
                    switch (status.getCategory()) {

                        case PNConnectedCategory: {
                            Log.v("pubnub", "connected");
                            pubnubConnected = true;
                            pubnubConnecting = false;

                            // On connect, history is fetched in full if not loaded yet; otherwise
                            // offline messages are fetched for the user_ channel starting from the
                            // stored timestamp pointer.
                            if(!UserHelpers.getHistoricalMessagesLoaded(getApplicationContext())) {
                                MessagesHistoryService.startLoadHistoricalMessages(getApplicationContext());
                            }
                            else {
                                final User u = UserHelpers.getUser(MessagingService.this);
                                if(u != null) {
                                    OfflineMessagesService.startLoadOfflineMessages(MessagingService.this, ChatHelpers.getTimestampPointer(getApplicationContext()), "user_" + u.getId());
                                }
                            }
                        }
                        break;

                        case PNReconnectedCategory:
                        {
                            Log.v("pubnub", "reconnected");
                            pubnubConnected = true;
                            pubnubConnecting = false;
                        }
                        break;

                        case PNUnexpectedDisconnectCategory:
                        {
                            Log.v("pubnub", "disconnected");
                            // With internet the reporting client is asked to reconnect and marked
                            // connecting; without it the client is dropped so that a later start
                            // or network change subscribes from scratch.
                            if(Helpers.isInternetConnected(MessagingService.this)) {
                                pubnubConnected = false;
                                pubnubConnecting = true;
                                pubnub.reconnect();
                            }
                            else {
                                pubnubConnected = false;
                                pubnubConnecting = false;
                                // MessagingService.this is needed because the parameter named
                                // pubnub hides the field.
                                MessagingService.this.pubnub = null;
                            }
                        }
                        break;

                        case PNTimeoutCategory:
                        {
                            Log.v("pubnub", "timeout");
                            // Handled the same way as an unexpected disconnect.
                            if(Helpers.isInternetConnected(MessagingService.this)) {
                                pubnubConnected = false;
                                pubnubConnecting = true;
                                pubnub.reconnect();
                            }
                            else {
                                pubnubConnected = false;
                                pubnubConnecting = false;
                                MessagingService.this.pubnub = null;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }

        @Override
        public void message(PubNub pubnub, final PNMessageResult message) {
            final User u = UserHelpers.getUser(MessagingService.this);

            Log.d("pubnub", "message.getChannel() "+message.getChannel());
            // Messages are accepted when a user is signed in, the channel is one of that user's
            // three channels and a payload is present; for user id 7 the accepted channels are
            // user_7, user_favorite_7 and user_visitor_7.
            if(u != null && (message.getChannel().equals("user_" + u.getId())
                    || message.getChannel().equals("user_favorite_" + u.getId())
                    || message.getChannel().equals("user_visitor_" + u.getId()))
                    && message.getMessage() != null) {
                // Only the pn_other member of the payload is stored; a payload without it is
                // dropped.
                JsonNode msg = message.getMessage().get("pn_other");
                if(msg != null) {
                    ChatHelpers.addReceivedPubNubMessage(MessagingService.this.getApplicationContext(), msg.toString(), message.getTimetoken(), true);
                }
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            Log.v("pubnub", "presence");
        }
    };

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        try {
            // From Android O a started service must call startForeground, so a minimal
            // notification with id 1 is shown; a failure here is logged, not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.drawable.ic_notification).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter filter = new IntentFilter();
            // The connectivity receiver drives resubscription and the server sync when the network
            // changes.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(mNetworkChangeReceiver, filter);

            filter = new IntentFilter();
            // The second receiver handles the history-loaded signal and push channel updates.
            filter.addAction("BROADCAST_HISTORICAL_MESSAGES_LOADED");
            filter.addAction("update.channels");
            registerReceiver(mIntentReceiver, filter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Three cases: idle and online subscribes fresh; otherwise a missing client is created
        // without setting the connecting flag; otherwise the existing client is told to reconnect,
        // which also happens while already connected or connecting.
        if(!pubnubConnected && !pubnubConnecting &&
                Helpers.isInternetConnected(MessagingService.this)) {
            Log.v("pubnub", "subscribing in oncreate");
            pubnubConnecting = true;
            pubnub = ChatHelpers.subscribePubNub(MessagingService.this, subscribeCallback);
        }
        else if(pubnub == null) {
            pubnub = ChatHelpers.subscribePubNub(MessagingService.this, subscribeCallback);
        }
        else pubnub.reconnect();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        final User u = UserHelpers.getUser(this);
        if (pubnub != null) {
            // Removing the listener first keeps status and message callbacks from reaching a
            // service that is being torn down.
            pubnub.removeListener(subscribeCallback);
            if(u != null) {
                pubnub.unsubscribe().channels(Arrays.asList(
                        "user_" + u.getId(),
                        "user_visitor_" + u.getId(),
                        "user_favorite_" + u.getId()
                )).execute();
            }
        }

        // These calls pair with the two registerReceiver calls in onCreate.
        unregisterReceiver(mNetworkChangeReceiver);
        unregisterReceiver(mIntentReceiver);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Push registration results are only logged; an error does not trigger a retry.
     */
    private final PNCallback<PNPushAddChannelResult> pushAdded = new PNCallback<PNPushAddChannelResult>() {
        @Override
        public void onResponse(PNPushAddChannelResult result, PNStatus status) {
            Log.v("pubnub", "push channels added, error: " + status.isError());
        }
    };

    private final PNCallback<PNPushRemoveChannelResult> pushRemoved = new PNCallback<PNPushRemoveChannelResult>() {
        @Override
        public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
            Log.v("pubnub", "push channels removed, error: " + status.isError());
        }
    };

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            User u;
            try {
                String action = intent.getAction();
                // Push registrations mirror settings: with notifications on, user_ is added and
                // the favorite and visitor channels are added or removed per their own preference;
                // with notifications off all three are removed.
                if(action.equals("update.channels")) {
                    u = UserHelpers.getUser(MessagingService.this.getApplicationContext());
                    // The Firebase instance token is the device id under which GCM push is
                    // registered on each channel.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    // Push channels follow the user's notification preferences
                    try {
                        if(u.getNotifications_enabled()) {
                            pubnub.addPushNotificationsOnChannels()
                                    .channels(Arrays.asList(
                                            "user_" + u.getId()
                                    )).pushType(PNPushType.GCM).deviceId(token).async(pushAdded);

                            if(UserHelpers.getPushFavorites(MessagingService.this.getApplicationContext())) {
                                pubnub.addPushNotificationsOnChannels()
                                        .channels(Arrays.asList(
                                                "user_favorite_" + u.getId()
                                        )).pushType(PNPushType.GCM).deviceId(token).async(pushAdded);
                            }
                            else {
                                pubnub.removePushNotificationsFromChannels()
                                        .channels(Arrays.asList(
                                                "user_favorite_" + u.getId()
                                        )).pushType(PNPushType.GCM).deviceId(token).async(pushRemoved);
                            }

                            if(UserHelpers.getPushVisitors(MessagingService.this.getApplicationContext())) {
                                pubnub.addPushNotificationsOnChannels()
                                        .channels(Arrays.asList(
                                                "user_visitor_" + u.getId()
                                        )).pushType(PNPushType.GCM).deviceId(token).async(pushAdded);
                            }
                            else {
                                pubnub.removePushNotificationsFromChannels()
                                        .channels(Arrays.asList(
                                                "user_visitor_" + u.getId()
                                        )).pushType(PNPushType.GCM).deviceId(token).async(pushRemoved);
                            }
                        }
                        else {
                            pubnub.removePushNotificationsFromChannels().channels(Arrays.asList(
                                    "user_favorite_" + u.getId(),
                                    "user_visitor_" + u.getId(),
                                    "user_" + u.getId()
                            )).pushType(PNPushType.GCM).deviceId(token).async(pushRemoved);
                        }
                    } catch (Exception ex) {
                        // Any exception while applying preferences removes push from all three
                        // channels.
                        pubnub.removePushNotificationsFromChannels().channels(Arrays.asList(
                                "user_favorite_" + u.getId(),
                                "user_visitor_" + u.getId(),
                                "user_" + u.getId()
                        )).pushType(PNPushType.GCM).deviceId(token).async(pushRemoved);
                    }
                }
                else if(action.equals("BROADCAST_HISTORICAL_MESSAGES_LOADED")) {
                    // Once history is loaded, offline messages are fetched from the stored
                    // timestamp pointer; a null user throws here and is caught below.
                    u = UserHelpers.getUser(MessagingService.this);
                    OfflineMessagesService.startLoadOfflineMessages(MessagingService.this, ChatHelpers.getTimestampPointer(getApplicationContext()), "user_" + u.getId());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When offline, a connectivity broadcast does nothing.
            if (Helpers.isInternetConnected(MessagingService.this)) {
                // Subscribes only when neither connected nor connecting, so repeated broadcasts do
                // not stack subscriptions.
                if(!pubnubConnected && !pubnubConnecting) {
                    Log.v("pubnub", "subscribing in network onReceive");
                    pubnubConnecting = true;
                    pubnub = ChatHelpers.subscribePubNub(MessagingService.this, subscribeCallback);
                }

                // The static Config.isServerSyncing flag allows one sync thread at a time; it is
                // set before the thread starts and cleared after the four sync steps return.
                if(!Config.isServerSyncing) {
                    Config.isServerSyncing = true;
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sync steps run in order on the new thread: photos, videos, pending
                            // messages, then blocked users.
                            PhotoHelpers.syncPhotosWithServer(getApplicationContext());
                            VideoHelpers.syncVideosWithServer(getApplicationContext());
                            ChatHelpers.sendAllPendingMessages(getApplicationContext());
                            UserHelpers.syncBlockedUsersWithServer(getApplicationContext());
                            Config.isServerSyncing = false;
                        }
                    })).start();
                }
            }
        }
    }
}
