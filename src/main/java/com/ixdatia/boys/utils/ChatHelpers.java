/*
 * Moves chat messages between the PubNub service, the conversations Realm database and the Android
 * UI. Incoming payloads are parsed into Message objects and routed by type_id through
 * addReceivedMessage or addOfflineReceivedMessage into handler methods that write conversations
 * and messages. Broadcasts, the launcher badge and notifications are then updated. Outgoing
 * messages go through sendMessage, which marks the stored copy as published or failed, copies it
 * to a history channel shared by the two users and checks it against stored keywords.
 * loadAllHistoricalMessages pages backwards through each conversation's history channel one at a
 * time, sharing the static lastHistTimestamp and historyError fields with loadHistoricalMessages
 * before it moves the saved timestamp pointer forward.
 */
package com.ixdatia.boys.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.endpoints.History;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.PNTimeResult;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;
import com.ixdatia.boys.App;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.ConversationsActivity;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.NotificationsActivity;
import com.ixdatia.boys.interfaces.OnHistoricalMessagesLoadDoneListener;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.BlockObject;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.ConversationId;
import com.ixdatia.boys.models.Keyword;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.BaseResponse;
import com.ixdatia.boys.models.responses.ConversationsResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.services.AudioMessagingIntentService;
import com.ixdatia.boys.services.PhotoMessagingIntentService;
import com.ixdatia.boys.services.VideoMessagingIntentService;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so the four fields below are shared by all callers and threads in the
 * process. Only addReceivedMessage and addOfflineReceivedMessage are synchronized, and both lock
 * on the class.
 */
public class ChatHelpers {
    /**
     * Offset in milliseconds between server time and the device clock, added to local time in
     * getEmptyMessage. It stays 0 until a setClockDrift request succeeds.
     */
    public static long clockDrift = 0;
    /**
     * Largest history timetoken seen during the current loadAllHistoricalMessages run, where -1
     * means none yet. It is written from the worker threads started by loadHistoricalMessages and
     * read after every channel has finished.
     */
    private static Long lastHistTimestamp = -1L;
    /**
     * Set by any failed history page. loadAllHistoricalMessages resets it to false before the
     * first channel and checks it after the last one.
     */
    private static Boolean historyError = false;
    /**
     * Client created by the last subscribePubNub call. unsubscribePubNub reuses it so the
     * subscriptions are removed from the instance that holds them.
     */
    private static PubNub subscribedPubNub;

    // Set Clock drift
    public static void setClockDrift(final Context ctx){
        // Captured before the request so that half the round trip can be subtracted as the one-way
        // delay.
        final long startTime = new Date().getTime();
        // A separate client is created just for this one time request.
        PubNub pubnub = new PubNub(Config.getPubNubConfig(ctx));
        pubnub.time().async(new PNCallback<PNTimeResult>() {
            @Override
            public void onResponse(PNTimeResult result, PNStatus status) {
                // On an error response clockDrift keeps its previous value.
                if (!status.isError()){
                    long endTime = new Date().getTime();
                    long latency = (endTime - startTime) / 2;
                    // A timetoken counts 100-nanosecond units, so dividing by 10000 gives
                    // milliseconds. Example: a start of 1000 and an end of 1200 give a latency of
                    // 100, and a server time of 1500 ms yields a drift of 1500 - 100 - 1000 = 400,
                    // so the server is 400 ms ahead.
                    clockDrift = ((result.getTimetoken() / 10000) - latency) - startTime;
                    Log.v("drift", "clock drift: " + clockDrift);
                }
            }
        });
    }

    // Manually set the actual unread messages count on a conversation
    public static void setConversationUnread(Context ctx, String chatID, int numberUnread){
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
        // Conversations are looked up by user_id, the id of the other user, which every receive
        // path sets from the sender id.
        Conversation c = convRealm.where(Conversation.class).equalTo("user_id", chatID).findFirst();
        // If no conversation matches, nothing is written, but the badge is still recomputed below.
        if ((c != null)){
            convRealm.beginTransaction();
            c.setUnread_messages(numberUnread);
            convRealm.commitTransaction();
        }
        convRealm.close();
        // Runs after the commit, so the summed count includes the new value.
        updateApplicationBadge(ctx);
    }

    // Update application badge using main looper (after 1 second)
    public static void updateApplicationBadgeOnMainLooper(final Context ctx){
        // A handler on the main looper runs the badge update on the main thread whichever thread
        // calls this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable applyBadge = new Runnable() {
            @Override
            public void run() {
                updateApplicationBadge(ctx);
            }
        };
        // The sum is read when the runnable fires one second later, so it counts whatever has been
        // committed by then.
        mainHandler.postDelayed(applyBadge, 1000);
    }

    // Update Application Badge with unread messages count
    public static void updateApplicationBadge(Context ctx){
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
        // Sums unread_messages over every conversation. Example: conversations with 2 and 3 unread
        // give a badge of 5.
        int num = convRealm.where(Conversation.class).findAll().sum("unread_messages").intValue();
        convRealm.close();
        // A total of zero or less clears the badge instead of showing a number.
        if (num > 0){
            ShortcutBadger.applyCount(ctx, num);
        }
        else
            ShortcutBadger.removeCount(ctx);
    }

    // Set the pubnub timestamp pointer
    public static void setTimestampPointer(Context ctx, long timestamp){
        try {
            // The pointer is kept in a long preference. A failure is only logged, so the previous
            // pointer stays in place.
            Helpers.saveLongPref(ctx, timestamp, "KEY_CHAT_TIMESTAMP_POINTER");
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Get the pubnub timestamp pointer
    public static long getTimestampPointer(Context ctx){
        // The result is -1 only if reading the preference throws. Otherwise the stored value is
        // returned.
        long pointer = -1;
        try {
            pointer = Helpers.getLongPref(ctx, "KEY_CHAT_TIMESTAMP_POINTER");
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return pointer;
    }

    // Add a message received object to Realm
    public static void addReceivedPubNubMessage(Context ctx, String message, Long timestamp, Boolean sendNotification){
        try {
            // The pointer moves to this message's timetoken before parsing, so it advances even
            // when the payload then fails to parse.
            setTimestampPointer(ctx, timestamp);
            Gson gson = Helpers.getGson();
            // A payload that fails to parse throws here, and the catch below logs it and reports
            // it to Crashlytics, so the message is dropped without reaching Realm.
            Message m = gson.fromJson(message, Message.class);
            // Channel type 1 makes the duplicate branches in addReceivedMessage refresh an
            // existing row's received timestamp instead of leaving the row untouched.
            m.setChannel_type(1);
            ChatHelpers.addReceivedMessage(ctx, m, timestamp, sendNotification);
        } catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    // Add a message received object to Realm
    public static synchronized void addReceivedMessage(Context ctx, Message message, Long timestamp, Boolean sendNotification){
        // Synchronized on the class, so two calls never run these Realm writes at the same time.
        // The instance stays null until it is opened, so the finally block closes only an instance
        // that was actually obtained.
        Realm convRealm = null;
        try{
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            // 9: started typing, 10: stopped typing
            if ((message.getType_id() == 9) || (message.getType_id() == 10)){
                // Typing events are acted on only for an existing conversation, so typing from an
                // unknown sender is dropped with no broadcast.
                Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", message.getSender_id()).findFirst();
                if (conv != null){
                    // Conversation exists. Send broadcast indicating a typing event
                    Intent it = new Intent("BROADCAST_TYPING_INDICATOR_RECEIVED");
                    // Receivers get the sender id as chat_id and an isStart flag, which is true
                    // for type 9 and false for type 10.
                    it.putExtra("chat_id", message.getSender_id());
                    if (message.getType_id() == 9)
                        it.putExtra("isStart", true);
                    else
                        it.putExtra("isStart", false);
                    // The broadcast goes out before the stored typing time changes.
                    ctx.sendBroadcast(it);
                    // handleTypingMessage edits a managed Conversation, and Realm accepts that
                    // change only inside a write transaction.
                    convRealm.beginTransaction();
                    ChatHelpers.handleTypingMessage(conv, message);
                    convRealm.commitTransaction();
                }
            }
            else if (message.getType_id() == 7){
                // handleAcknowledgementMessage changes message statuses, which Realm allows only
                // inside a write transaction.
                convRealm.beginTransaction();
                ChatHelpers.handleAcknowledgementMessage(convRealm, message);
                convRealm.commitTransaction();
                Intent it = new Intent("BROADCAST_ACKNOWLEDGEMENT_RECEIVED");
                it.putExtra("chat_id", message.getSender_id());
                // Receivers get the acknowledged time in milliseconds, taken from the message's
                // own timestamp and not from the PubNub timetoken.
                it.putExtra("timestamp", message.getTimestamp().getTime());
                ctx.sendBroadcast(it);
            } else if ((message.getType_id() == 12) || (message.getType_id() == 13)){
                // Types 12 and 13 are stored as plain messages with no conversation update. The
                // lookup by id turns a repeated delivery into an update of the existing row rather
                // than a second copy.
                Message existingMessage = convRealm.where(Message.class).equalTo("id", message.getId()).findFirst();
                // Any BlockObject row for the sender means the message is ignored completely,
                // including the duplicate update.
                long blocked = convRealm.where(BlockObject.class).equalTo("user_id", message.getSender_id()).count();
                if (blocked == 0){
                    if (existingMessage == null){
                        Log.v("history", "message added: " + message.getMessage());
                        {
                            convRealm.beginTransaction();
                            // Stores the message and, for type 12, raises the visitors count.
                            ChatHelpers.handlePushNotificationMessage(ctx, convRealm, message, timestamp);
                            convRealm.commitTransaction();
                            Intent it = new Intent("BROADCAST_PUSH_RECEIVED");
                            ctx.sendBroadcast(it);
                            User u = UserHelpers.getUser(ctx);
                            // No notification is shown without a stored user or when the caller
                            // passed sendNotification as false.
                            if (sendNotification && (u != null)){
                                boolean showPush = false;
                                // Type 12 notifies only if the visitors push setting is on, and
                                // type 13 only if the favorites setting is on.
                                if (((message.getType_id() == 12) && (UserHelpers.getPushVisitors(ctx)) ||
                                        ((message.getType_id() == 13) && (UserHelpers.getPushFavorites(ctx)))))
                                    showPush = true;
                                // The last argument is true for type 12, which gives the tap
                                // intent pushType 1 instead of 2.
                                if (showPush)
                                    sendProfileNotification(ctx, message.getNickname(), message.getMessage(), message.getProfile_photo_url(), message.getType_id() == 12);
                            }
                        }
                    }
                    else {
                        // Message already exists, just update the received_timestamp
                        if (message.getChannel_type() == 1){
                            convRealm.beginTransaction();
                            existingMessage.setChannel_type(1);
                            // The timetoken is divided by 10000 to get milliseconds. Example:
                            // 15000000000000000 becomes 1500000000000.
                            existingMessage.setReceived_timestamp(new Date(timestamp / 10000));
                            convRealm.commitTransaction();
                        }
                    }
                }
            }
            else{
                // Every type not matched above goes through handleGeneralMessage, which creates or
                // updates the sender's conversation.
                Message existingMessage = convRealm.where(Message.class).equalTo("id", message.getId()).findFirst();
                long blocked = convRealm.where(BlockObject.class).equalTo("user_id", message.getSender_id()).count();
                if (blocked == 0){
                    if (existingMessage == null){
                        Log.v("history", "message added: " + message.getMessage());
                        // Looked up before the transaction starts. A null result tells
                        // handleGeneralMessage to create the conversation.
                        Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", message.getSender_id()).findFirst();
                        convRealm.beginTransaction();
                        ChatHelpers.handleGeneralMessage(ctx, convRealm, conv, message, timestamp);
                        convRealm.commitTransaction();
                        // Receivers get both the message id and the sender id after the commit, so
                        // the stored message is already readable.
                        Intent it = new Intent("BROADCAST_MESSAGE_RECEIVED");
                        it.putExtra("message_id", message.getId());
                        it.putExtra("sender_id", message.getSender_id());
                        ctx.sendBroadcast(it);
                        // The badge is refreshed through the main looper one second later, not
                        // inside this call.
                        updateApplicationBadgeOnMainLooper(ctx);
                        // handleGeneralMessage copies a new Conversation into Realm, but the local
                        // variable here is still null, so the managed row is fetched again before
                        // notifying.
                        if (conv == null) {
                            conv = convRealm.where(Conversation.class).equalTo("user_id", message.getSender_id()).findFirst();
                        }
                        if (sendNotification){
                            // That method posts nothing when the conversation is null or its user
                            // is the one open in the message list.
                            ChatHelpers.sendNotification(ctx, conv, message);
                        }
                    }
                    else {
                        // Message already exists, just update the received_timestamp
                        if (message.getChannel_type() == 1){
                            convRealm.beginTransaction();
                            existingMessage.setChannel_type(1);
                            // As for types 12 and 13, only the channel type and received timestamp
                            // of the stored row change, and the conversation is left as it was.
                            existingMessage.setReceived_timestamp(new Date(timestamp / 10000));
                            convRealm.commitTransaction();
                        }
                    }
                }
            }
        } catch (Exception ex){
            // Any failure is logged and reported to Crashlytics, and the message is dropped
            // without rethrowing.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            // The instance is released on every path, including branches that wrote nothing.
            if (convRealm != null)
                convRealm.close();
        }
    }

    // Add an offline received message to Realm
    public static void addOfflineReceivedPubNubMessage(Context ctx, Realm convRealm, String message, Long timestamp){
        // Unlike addReceivedPubNubMessage, it does not move the timestamp pointer, and it works on
        // a Realm instance that the caller opened.
        try {
            Gson gson = Helpers.getGson();
            Message m = gson.fromJson(message, Message.class);
            try {
                Log.d("messages", message);
            } catch (Exception ex){}
            // Channel type 1 lets a row that is already stored get its received timestamp
            // refreshed.
            m.setChannel_type(1);
            ChatHelpers.addOfflineReceivedMessage(ctx, convRealm, m, timestamp);
        } catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    // Add an offline received message to Realm
    public static synchronized void addOfflineReceivedMessage(Context ctx, Realm convRealm, Message message, Long timestamp){
        // The caller owns convRealm and its write transaction: nothing here begins, commits or
        // closes it, and Realm rejects writes outside a transaction. None of the broadcasts, badge
        // updates or notifications of addReceivedMessage are produced here.
        try{
            // Only type 7 and types 12 and 13 get their own branches. Every other type takes the
            // general path below.
            if (message.getType_id() == 7){
                ChatHelpers.handleAcknowledgementMessage(convRealm, message);
            } else if ((message.getType_id() == 12) || (message.getType_id() == 13)){
                Message existingMessage = convRealm.where(Message.class).equalTo("id", message.getId()).findFirst();
                // A sender with a BlockObject row is skipped entirely, as in addReceivedMessage.
                long blocked = convRealm.where(BlockObject.class).equalTo("user_id", message.getSender_id()).count();
                if (blocked == 0){
                    if (existingMessage == null){
                        ChatHelpers.handlePushNotificationMessage(ctx, convRealm, message, timestamp);
                    }
                    else {
                        // Message already exists, just update the received_timestamp
                        if (message.getChannel_type() == 1){
                            existingMessage.setChannel_type(1);
                            existingMessage.setReceived_timestamp(new Date(timestamp / 10000));
                        }
                    }
                }
            }
            else {
                Message existingMessage = convRealm.where(Message.class).equalTo("id", message.getId()).findFirst();
                long blocked = convRealm.where(BlockObject.class).equalTo("user_id", message.getSender_id()).count();
                if (blocked == 0){
                    if (existingMessage == null){
                        Log.v("history", "message added: " + message.getMessage());
                        Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", message.getSender_id()).findFirst();
                        // A null conversation makes handleGeneralMessage create one, which also
                        // sends the conversation list to the server.
                        ChatHelpers.handleGeneralMessage(ctx, convRealm, conv, message, timestamp);
                    }
                    else {
                        // Message already exists, just update the received_timestamp
                        if (message.getChannel_type() == 1){
                            existingMessage.setChannel_type(1);
                            existingMessage.setReceived_timestamp(new Date(timestamp / 10000));
                        }
                    }
                }
            }
        } catch (Exception ex){
            // Failures are caught here, so one bad message does not abort the rest of the caller's
            // batch.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    // Handles logic for a general incoming message
    public static void handleGeneralMessage(Context ctx, Realm convRealm, Conversation conv, Message message, Long timestamp){
        // The caller must have a write transaction open. Setting the chat id to the sender makes
        // the message belong to the conversation keyed by the other user, and direction 1 marks it
        // as incoming.
        message.setChat_id(message.getSender_id());
        message.setDirection(1);
        // Timetoken to milliseconds: divide by 10000.
        message.setReceived_timestamp(new Date(timestamp / 10000));
        if (conv == null) {
            // This is the first message for this conversation
            conv = new Conversation();
            conv.setUser_id(message.getSender_id());
            conv.setText(message.getMessage());
            try {
                conv.setProfile_photo_url(message.getProfile_photo_url());
            } catch (Exception ex){
                ex.printStackTrace();
            }
            conv.setLast_received_message(message.getReceived_timestamp());
            conv.setLast_message_type(message.getType_id());
            conv.setLast_message_direction(1);
            // A new conversation starts with one unread message, which is this one.
            conv.setUnread_messages(1);
            conv.setUser_nickname(message.getNickname());

            // Type 8 marks the conversation as an administrator conversation and replaces both
            // nicknames with the text looked up under the administrator key.
            if (message.getType_id() == 8) {
                conv.setAdministrator(true);
                conv.setUser_nickname(IdsHelpers.getPropertyNameFromID(ctx, "administrator"));
                message.setNickname(IdsHelpers.getPropertyNameFromID(ctx, "administrator"));
                // Handle admin moderation message
                if ((message.getModeration_type_id() == 2) || (message.getModeration_type_id() == 4) || (message.getModeration_type_id() == 3)){
                    // Update photos
                    new Thread(new Runnable() {
                        // Moderation types 2, 3 and 4 start a photo sync on a separate thread, so
                        // this method returns without waiting for it.
                        public void run() {
                            PhotoHelpers.syncPhotosWithServer(ctx);
                        }
                    }).start();
                }
            }
            // Set unconditionally here, so for a new conversation a null photo URL is stored as
            // null.
            conv.setProfile_photo_url(message.getProfile_photo_url());
            conv.setLast_typing_indicator_update(0);
            // copyToRealm stores a managed copy. The local conv object is not that copy, which is
            // why addReceivedMessage queries again afterwards.
            convRealm.copyToRealm(conv);
            convRealm.copyToRealm(message);
            // Only the first message from a sender triggers a server sync of the conversation
            // list.
            ChatHelpers.updateConversationListOnServer(ctx);
        } else {
            // Conversation already exists
            conv.setText(message.getMessage());
            conv.setLast_received_message(message.getReceived_timestamp());
            conv.setLast_message_type(message.getType_id());
            conv.setLast_message_direction(1);
            // Example: a conversation with 3 unread messages goes to 4.
            conv.setUnread_messages(conv.getUnread_messages() + 1);
            // The nickname follows the latest message, so a renamed sender appears under the new
            // name.
            conv.setUser_nickname(message.getNickname());
            if (message.getType_id() == 8) {
                conv.setAdministrator(true);
                conv.setUser_nickname(IdsHelpers.getPropertyNameFromID(ctx, "administrator"));
                message.setNickname(IdsHelpers.getPropertyNameFromID(ctx, "administrator"));
                // Handle admin moderation message
                if ((message.getModeration_type_id() == 2) || (message.getModeration_type_id() == 4) || (message.getModeration_type_id() == 3)) {
                    // Update photos
                    new Thread(new Runnable() {
                        public void run() {
                            PhotoHelpers.syncPhotosWithServer(ctx);
                        }
                    }).start();
                }
            }
            // A message without a photo URL keeps the stored photo instead of clearing it.
            if (message.getProfile_photo_url() != null)
                conv.setProfile_photo_url(message.getProfile_photo_url());
            // Any incoming message clears the stored typing time.
            conv.setLast_typing_indicator_update(0);
            convRealm.copyToRealm(message);
        }
    }

    // Handles incoming message for "typing" events
    public static void handleTypingMessage(Conversation conv, Message message){
        // Type 9 stores the current device time in milliseconds. Any other type, such as 10,
        // stores 0, the same value handleGeneralMessage writes on every message.
        if (message.getType_id() == 9)
            conv.setLast_typing_indicator_update(new Date().getTime());
        else
            conv.setLast_typing_indicator_update(0);
    }

    // Handles incoming message for "acknowledgement" events
    public static void handleAcknowledgementMessage(Realm convRealm, Message message){
        // Mark delivered outgoing messages up to the acknowledged timestamp as read
        List<Message> messages = convRealm.where(Message.class)
                .equalTo("chat_id", message.getSender_id())
                .equalTo("direction", 0)
                .equalTo("status", 2)
                .lessThanOrEqualTo("received_timestamp", message.getTimestamp())
                .findAll();
        // The caller must hold a write transaction. Example: with an acknowledgement timestamp T,
        // an outgoing message in status 2 received at T minus 5 ms moves to status 3, while one
        // received at T plus 5 ms stays at 2. Status 2 is the status sendMessage sets after a
        // successful publish.
        for (int i=0; i < messages.size(); i++){
            messages.get(i).setStatus(3);
        }
    }

    /**
     * Stores a type 12 or 13 message as an incoming message in the sender's chat without creating
     * or updating a Conversation. The caller must have a write transaction open. Only type 12
     * increments the visitors count, and it does so after the copy.
     */
    public static void handlePushNotificationMessage(Context ctx, Realm convRealm, Message message, Long timestamp){
        message.setChat_id(message.getSender_id());
        message.setDirection(1);
        // Timetoken to milliseconds: divide by 10000.
        message.setReceived_timestamp(new Date(timestamp / 10000));
        convRealm.copyToRealm(message);
        if (message.getType_id() == 12){
            UserHelpers.incrementVisitorsCount(ctx);
        }
    }

    // Sends a notification for an incoming message
    public static void sendNotification(Context ctx, Conversation conv, Message message) {
        // A null conversation produces no notification.
        if (conv != null){
            // Proceed if we are not already viewing the message list for this user and if we are not in the conversation activity
            if ((conv.getUser_id() == null) || (!conv.getUser_id().equals(MessagesActivity.currentConvId)) && !ConversationsActivity.isCurrentActivity){
                String text = message.getMessage();
                // Reads the conversation's last message type, which handleGeneralMessage has just
                // set from this message. Types 2 to 6 are replaced by the localized text for that
                // kind of media, and every other type keeps the message text.
                switch (conv.getLast_message_type()) {
                    case 2:
                        text = IdsHelpers.getPropertyNameFromID(ctx, "member_sent_photo");
                        break;
                    case 3:
                        text = IdsHelpers.getPropertyNameFromID(ctx, "member_sent_audio");
                        break;
                    case 4:
                        text = IdsHelpers.getPropertyNameFromID(ctx, "member_sent_video");
                        break;
                    case 5:
                        text = IdsHelpers.getPropertyNameFromID(ctx, "member_sent_location");
                        break;
                    case 6:
                        text = IdsHelpers.getPropertyNameFromID(ctx, "member_sent_flirt");
                        break;
                }
                // The nickname serves as the title and is also carried in the tap intent.
                ChatHelpers.sendNotification(ctx, conv.getUser_nickname(), text, conv.getProfile_photo_url(), conv.getUser_id(), conv.getUser_nickname());
            }
        }
    }

    /**
     * Returns early when there is no stored user or the user has notifications turned off.
     */
    public static void sendNotification(final Context ctx, String title, String text, String photoUrl, String userID, String nickname){
        User u = UserHelpers.getUser(ctx);
        if (u == null || !u.getNotifications_enabled())
            return;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder is bound to the notification channel id from resources.
        String channelId = ctx.getString(R.string.default_notification_channel_id);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, channelId);

        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(ctx, NotificationsActivity.class);

        // An unmanaged Conversation holding only the id, photo and nickname is wrapped with
        // Parceler so that it can travel as an intent extra to NotificationsActivity.
        Conversation conv = new Conversation();
        conv.setUser_id(userID);
        conv.setProfile_photo_url(photoUrl);
        conv.setUser_nickname(nickname);

        Parcelable wrapped = Parcels.wrap(conv);

        // pushType is 0 for chat notifications, while sendProfileNotification uses 1 or 2.
        int push_type = 0;

        resultIntent.putExtra("pushType", push_type);

        resultIntent.putExtra("conversation", wrapped);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.setAction("asdf");

        // Request code 0 with FLAG_UPDATE_CURRENT, plus the same action and target activity, means
        // every notification built here and in sendProfileNotification shares one pending intent.
        // Each call replaces that intent's extras, so tapping an older notification delivers the
        // newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Without a photo URL, the launcher bitmap is used and the notification is posted
        // immediately.
        if (photoUrl == null){
            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
            mBuilder.setLargeIcon(icon);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notify call in this class passes id 5, so each new notification replaces the
            // one already shown.
            mNotificationManager.notify(5, mBuilder.build());
        }
        else {
            // must be executed on Main Looper
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable loadIcon = new Runnable() {
                @Override
                public void run() {
                    // Asks Glide for a 128 by 128 bitmap. The notification is posted only from
                    // these callbacks, so nothing appears until the image has loaded or failed.
                    SimpleTarget target = new SimpleTarget<Bitmap>(128, 128) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            mBuilder.setLargeIcon(bitmap);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                        // On failure the launcher icon is used, so a broken URL still produces a
                        // notification.
                        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
                            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
                            mBuilder.setLargeIcon(icon);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                    };
                    // The builder is final and captured by the callbacks, which finish it once the
                    // image arrives.
                    Glide.with(ctx)
                            .load(photoUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(target);
                }
            };
            mainHandler.post(loadIcon);
        }
    }

    /**
     * Posts a visitor or favorite notification. Unlike sendNotification, it does not check the
     * stored user or the notification setting; its caller in this class checks the visitors or
     * favorites push setting instead.
     */
    public static void sendProfileNotification(final Context ctx, String title, String text, String photoUrl, boolean isVisitor){
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = ctx.getString(R.string.default_notification_channel_id);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, channelId);

        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(ctx, NotificationsActivity.class);

        // No conversation extra is attached. The activity receives only pushType: 1 for a visitor
        // and 2 otherwise.
        if (isVisitor)
            resultIntent.putExtra("pushType", 1);
        else
            resultIntent.putExtra("pushType", 2);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.setAction("asdf");

        // Uses the same request code, action and activity as sendNotification, so the two methods
        // share one pending intent and the newest extras win.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Without a photo URL, the launcher bitmap is used and the notification is posted
        // immediately.
        if (photoUrl == null){
            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
            mBuilder.setLargeIcon(icon);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(5, mBuilder.build());
        }
        else {
            // must be executed on Main Looper
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable loadIcon = new Runnable() {
                @Override
                public void run() {
                    // Same 128 by 128 bitmap request. The notification is posted from either
                    // callback.
                    SimpleTarget target = new SimpleTarget<Bitmap>(128, 128) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            mBuilder.setLargeIcon(bitmap);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                        // A failed load falls back to the launcher icon.
                        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
                            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
                            mBuilder.setLargeIcon(icon);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                    };
                    Glide.with(ctx)
                            .load(photoUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(target);
                }
            };
            mainHandler.post(loadIcon);
        }
    }


    /**
     * Chooses the tap target by foreground state. In the background, a tap starts LaunchActivity.
     * In the foreground, a back stack ending in MessagesActivity with the conversation extra is
     * built.
     */
    public static void sendNotificationOLD(final Context ctx, String title, String text, String photoUrl, String userID, String nickname){
        // Returns early when there is no stored user or the user has notifications turned off.
        if (UserHelpers.getUser(ctx) == null || !UserHelpers.getUser(ctx).getNotifications_enabled())
            return;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx);

        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Boolean launchApplication = !((App) ctx.getApplicationContext()).getInForeground();
        // Foreground state is read from the App instance just above.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        if (launchApplication){
            // Launch the app when the user taps on the notification
            Intent resultIntent = new Intent(ctx, LaunchActivity.class);
            // MAIN and LAUNCHER make the tap start the app the same way the launcher icon does.
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, 0);
            mBuilder.setContentIntent(pendingIntent);
        }
        else {
            Conversation conv = new Conversation();
            conv.setUser_id(userID);
            conv.setProfile_photo_url(photoUrl);
            conv.setUser_nickname(nickname);

            // The conversation holds only the id, photo and nickname and is wrapped with Parceler
            // for the intent.
            Parcelable wrapped = Parcels.wrap(conv);

            Intent resultIntent = new Intent(ctx, MessagesActivity.class);

            resultIntent.putExtra("conversation", wrapped);
            // addParentStack adds the parent activities declared for MessagesActivity, so Back
            // goes up from the message list rather than leaving the app.
            stackBuilder.addParentStack(MessagesActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }


        // Without a photo URL, the launcher bitmap is used and the notification is posted
        // immediately.
        if (photoUrl == null){
            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
            mBuilder.setLargeIcon(icon);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(5, mBuilder.build());
        }
        else {
            // must be executed on Main Looper
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable loadIcon = new Runnable() {
                @Override
                public void run() {
                    // Requests a 128 by 128 bitmap and posts from either callback, as the two
                    // newer methods do.
                    SimpleTarget target = new SimpleTarget<Bitmap>(128, 128) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            mBuilder.setLargeIcon(bitmap);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Drawable myDrawable = ctx.getResources().getDrawable(R.mipmap.ic_launcher);
                            Bitmap icon = ((BitmapDrawable) myDrawable).getBitmap();
                            mBuilder.setLargeIcon(icon);
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(5, mBuilder.build());
                        }
                    };
                    // Uses the larger profile_avatar drawable as placeholder and error image,
                    // unlike the two newer methods.
                    Glide.with(ctx)
                            .load(photoUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.profile_avatar)
                            .error(R.drawable.profile_avatar)
                            .into(target);
                }
            };
            mainHandler.post(loadIcon);
        }
    }


    // Returns a new empty message
    public static Message getEmptyMessage(Context ctx, String chatID){
        // Needs a stored user, whose id, nickname and photo become the sender fields.
        User u = UserHelpers.getUser(ctx);
        Message m = new Message();
        // A random UUID gives the message a unique id, which the receive paths use to detect
        // duplicates.
        m.setId(UUID.randomUUID().toString());
        m.setSender_id(u.getId());
        // Local time is shifted by clockDrift. Example: a device time of 1000 ms and a drift of
        // 400 give a timestamp of 1400.
        m.setTimestamp(new Date(new Date().getTime() + clockDrift));
        m.setChat_id(chatID);
        // Status 1 and direction 0 start the message as outgoing and not yet published;
        // sendMessage later sets status 2 or 4. The type id is left for the caller to set.
        m.setStatus(1);
        m.setDirection(0);
        m.setNickname(u.getNickname());
        if (u.hasProfilePhoto())
            m.setProfile_photo_url(u.getPhoto().getUrl());
        return m;
    }

    // Returns the message fields as a map for publishing
    public static Map getMessageMap(Message m){
        // A raw HashMap that the publish call serializes. Optional fields that are null are left
        // out rather than sent as null.
        Map message = new HashMap();
        message.put("id", m.getId());
        message.put("type_id", m.getType_id());
        message.put("sender_id", m.getSender_id());
        message.put("message", m.getMessage());
        if (m.getUrl() != null)
            message.put("url", m.getUrl());
        if (m.getThumbnail_url() != null)
            message.put("thumbnail_url", m.getThumbnail_url());
        if (m.getMedia_id() != null)
            message.put("media_id", m.getMedia_id());
        message.put("is_moderated", m.getIs_moderated());
        message.put("nickname", m.getNickname());
        if (m.getProfile_photo_url() != null)
            message.put("profile_photo_url", m.getProfile_photo_url());
        // Coordinates are sent only when at least one is nonzero, so a point at exactly 0,0 is
        // treated as having no location.
        if ((m.getLatitude() != 0) || (m.getLongitude() != 0)){
            message.put("latitude", m.getLatitude());
            message.put("longitude", m.getLongitude());
        }
        // A zero audio duration is left out.
        if (m.getAudioDuration() != 0){
            message.put("audioDuration", m.getAudioDuration());
        }
        return message;
    }

    // Sends a message to pubnub
    public static void sendMessage(final Context ctx, final PubNub pubnub, final Message m, final OnUpdateAdapterListener listener){
        try{
            // This same map object is put under pn_gcm data, pn_other and pn_apns. The aps entry
            // added below and the received_timestamp added in the callback therefore appear under
            // every one of those keys.
            final Map mMap = ChatHelpers.getMessageMap(m);

            // pn_gcm and pn_apns are the keys the PubNub push gateway reads for Android and Apple
            // push. pn_other is the key handleHistoricalMessages reads from history entries.
            Map pn_gcm = new HashMap();
            pn_gcm.put("data", mMap);

            Map alert = new HashMap();
            alert.put("body", mMap.get("message"));
            alert.put("title", mMap.get("nickname"));

            Map pn_aps = new HashMap();
            pn_aps.put("sound", "default");
            pn_aps.put("alert", alert);

            Map message = new HashMap();
            message.put("pn_gcm", pn_gcm);
            message.put("pn_other", mMap);
            mMap.put("aps", pn_aps);
            message.put("pn_apns", mMap);

            // Copied into final locals so the asynchronous callback can use them.
            final String messageId = m.getId();
            final String chatId = m.getChat_id();
            final String senderId = m.getSender_id();
            final String text = m.getMessage();

            Log.d("pubnub", new Gson().toJson(message).toString());

            // Published to the recipient's user_ channel with storage on. subscribePubNub listens
            // on this channel for the user who owns it.
            pubnub.publish().message(message).channel("user_" + chatId).shouldStore(true).usePOST(true).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    Realm convRealm = null;
                    try {
                        // Realm instances are confined to the thread that opened them, so the
                        // callback opens its own.
                        convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
                        convRealm.beginTransaction();
                        // The message must already be stored under its id. If it is not,
                        // saved_message is null and the resulting exception is caught below.
                        Message saved_message = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
                        if (status.isError()) {
                            // Status 4 marks a failed publish. Status 2 marks a successful one,
                            // with the server timetoken converted to milliseconds as the received
                            // time.
                            saved_message.setStatus(4);
                        } else {
                            saved_message.setStatus(2);
                            saved_message.setReceived_timestamp(new Date(result.getTimetoken() / 10000));
                            // Send a copy of this message to the shared history channel of both users
                            Map m = new HashMap();
                            mMap.put("received_timestamp", saved_message.getReceived_timestamp().getTime());
                            m.put("pn_other", mMap);
                            String historyChannel = "history_";
                            // Ordering the two ids means both users compute the same channel name.
                            // Example: sender a and recipient b, or sender b and recipient a, both
                            // give history_a_b.
                            if (chatId.compareTo(senderId) < 0){
                                historyChannel = historyChannel + chatId + "_" + senderId;
                            }
                            else{
                                historyChannel = historyChannel + senderId + "_" + chatId;
                            }
                            // The result of the history copy is not checked, and the local message
                            // keeps status 2 either way.
                            pubnub.publish().message(m).channel(historyChannel).shouldStore(true).usePOST(true).async(new PNCallback<PNPublishResult>() {
                                @Override
                                public void onResponse(PNPublishResult result, PNStatus status) {
                                }
                            });

                            // Check if keyword alert was triggered
                            try {
                                final List<Keyword> keywords = convRealm.where(Keyword.class).findAll();
                                if ((text != null) && (text.length() > 0)){
                                    // Only the first keyword found in the text triggers a report,
                                    // so each message is reported at most once.
                                    for (Keyword k : keywords){
                                        if (text.contains(k.realmGet$word())){
                                            Log.v("keywords", "keyword detected: " + k.realmGet$word());
                                            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                                            // The report carries the user token, the message id,
                                            // the publish timetoken and both user ids. Its reply
                                            // is only logged.
                                            Call<BaseResponse> call = client.reportMessage(UserHelpers.getUserToken(ctx), messageId, result.getTimetoken(), senderId, chatId);
                                            call.enqueue(new Callback<BaseResponse>() {
                                                @Override
                                                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                                    if (response.isSuccessful() && response.body().isSuccessful()) {
                                                        Log.v("keywords", "report sent");
                                                    }
                                                    else {
                                                        Log.v("keywords", "error sending report");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<BaseResponse> call, Throwable t) {
                                                    Log.v("keywords", "failure sending report");
                                                }
                                            });
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        // The conversation is keyed by the recipient id. Each field update is
                        // wrapped separately, so one failure does not stop the others.
                        Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", chatId).findFirst();
                        if (conv != null){
                            try {
                                conv.setLast_sent_message(saved_message.getReceived_timestamp());
                            } catch (Exception ex) {}
                            try {
                                conv.setLast_message_type(saved_message.getType_id());
                            } catch (Exception ex){}
                            conv.setLast_message_direction(0);
                            try {
                                conv.setText(saved_message.getMessage());
                            } catch (Exception ex){}
                        }
                        // The listener runs only after the commit, so it sees the new status.
                        convRealm.commitTransaction();
                        if (listener != null){
                            listener.onUpdate(messageId);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    } finally {
                        if (convRealm != null){
                            // If an exception left the transaction open, it is committed here, so
                            // changes made before the failure are kept.
                            if (convRealm.isInTransaction())
                                convRealm.commitTransaction();
                            convRealm.close();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Sends all messages queued while offline
    public static void sendAllPendingMessages(final Context ctx){
        Realm convRealm = null;
        try{
            // One client is shared by all text and location resends in this call.
            final PubNub pubnub = new PubNub(Config.getPubNubConfig(ctx));
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            // Selects every message stored with status 5.
            List<Message> messages = convRealm.where(Message.class).equalTo("status", 5).findAll();
            for (final Message m : messages){
                // 1: text, 5: location
                if ((m.getType_id() == 1) || (m.getType_id() == 5)) {
                    // The latch blocks this thread until the publish callback calls the listener,
                    // so text and location messages go out one at a time in query order.
                    final CountDownLatch latch = new CountDownLatch(1);
                    ChatHelpers.sendMessage(ctx, pubnub, m, new OnUpdateAdapterListener() {
                        @Override
                        public void onUpdate(String messageId) {
                            Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                            it.putExtra("message_id", messageId);
                            ctx.sendBroadcast(it);
                            latch.countDown();
                        }
                    });

                    latch.await();
                }
                else if (m.getType_id() == 2){
                    // Photo, video and audio messages are reset to status 1 and handed to their
                    // service by id without waiting. Type 2 goes to the photo service.
                    convRealm.beginTransaction();
                    m.setStatus(1);
                    convRealm.commitTransaction();
                    Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                    it.putExtra("message_id", m.getId());
                    ctx.sendBroadcast(it);
                    PhotoMessagingIntentService.startActionSendPhoto(ctx, m.getId());
                }
                else if (m.getType_id() == 4){
                    // Type 4 goes to the video service after the same reset to status 1 and
                    // broadcast.
                    convRealm.beginTransaction();
                    m.setStatus(1);
                    convRealm.commitTransaction();
                    Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                    it.putExtra("message_id", m.getId());
                    ctx.sendBroadcast(it);
                    VideoMessagingIntentService.startActionSendVideo(ctx, m.getId());
                }
                else if (m.getType_id() == 3){
                    // Type 3 goes to the audio service after the same reset to status 1 and
                    // broadcast.
                    convRealm.beginTransaction();
                    m.setStatus(1);
                    convRealm.commitTransaction();
                    Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                    it.putExtra("message_id", m.getId());
                    ctx.sendBroadcast(it);
                    AudioMessagingIntentService.startActionSendAudio(ctx, m.getId());
                }
            }
        } catch (Exception ex){
            // Any failure, including an interrupted wait, ends the loop. Messages not yet reached
            // keep their status.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
    }


    /**
     * Returns null when there is no stored user. Otherwise it subscribes a new client to the
     * user's three channels and remembers that client in subscribedPubNub.
     */
    public static PubNub subscribePubNub(final Context ctx, SubscribeCallback subscribeCallback){
        User u = UserHelpers.getUser(ctx);
        PubNub pubnub = null;
        if (u != null){
            List<String> channels = new ArrayList<>();
            channels.add("user_visitor_" + u.getId());
            channels.add("user_favorite_" + u.getId());
            channels.add("user_" + u.getId());
            pubnub = new PubNub(Config.getPubNubConfig(ctx));
            subscribedPubNub = pubnub;
            // The listener is added before subscribe runs, so it is in place when messages begin
            // arriving.
            pubnub.addListener(subscribeCallback);
            try{
                pubnub.subscribe().channels(channels).execute();
            } catch (Exception ex){ex.printStackTrace();}
            // Push registration for the device token runs only while the stored user is not marked
            // as registered. Success sets the flag and saves the user, so later calls skip this
            // step.
            if (!u.getFcmRegistered()){
                pubnub.addPushNotificationsOnChannels().pushType(PNPushType.GCM).channels(channels).deviceId(FirebaseInstanceId.getInstance().getToken()).async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        try{
                            if (!status.isError()){
                                // The user is read again inside the callback because the callback
                                // runs after the request completes.
                                User u = UserHelpers.getUser(ctx);
                                u.setFcmRegistered(true);
                                UserHelpers.setUser(ctx, u);
                                Log.v("pubnub", "registration token sent successfully");
                            }
                            else
                                Log.v("pubnub", "Error sending registration token");

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
        return pubnub;
    }

    /**
     * Returns null without a stored user. Otherwise it uses the remembered client, or a new one if
     * none was subscribed.
     */
    public static PubNub unsubscribePubNub(final Context ctx){
        User u = UserHelpers.getUser(ctx);
        PubNub pubnub = null;
        if (u != null){
            // The client that subscribePubNub subscribed is the one told to unsubscribe.
            pubnub = subscribedPubNub != null ? subscribedPubNub : new PubNub(Config.getPubNubConfig(ctx));
            // unsubscribeAll drops every channel this client is subscribed to.
            pubnub.unsubscribeAll();
            if (!u.getFcmRegistered()){
                pubnub.removeAllPushNotificationsFromDeviceWithPushToken().pushType(PNPushType.GCM).deviceId(FirebaseInstanceId.getInstance().getToken()).async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                    @Override
                    public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
                        try{
                            if (!status.isError()){
                                // On success the stored flag is set back to false and the user is
                                // saved again.
                                User u = UserHelpers.getUser(ctx);
                                u.setFcmRegistered(false);
                                UserHelpers.setUser(ctx, u);
                                Log.v("pubnub", "registration token removed successfully");
                            }
                            else
                                Log.v("pubnub", "Error removing registration token");

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
        return pubnub;
    }

    // Loads the history of every conversation, waiting for each channel to finish in turn
    public static void loadAllHistoricalMessages(final Context ctx){
        // The conversation list comes from the server, not from Realm. execute() runs the request
        // on the calling thread and blocks until it returns.
        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
        Call<ConversationsResponse> call = client.getConversations(UserHelpers.getUserToken(ctx));
        List<ConversationId> conversations = new ArrayList<>();
        try {
            Response<ConversationsResponse> resp = call.execute();
            // A failed or unsuccessful response ends the load with no broadcast. A successful
            // response with no data leaves the list empty.
            if (resp.isSuccessful() && resp.body().isSuccessful()){
                if ((resp.body().data != null) && (resp.body().data.size() > 0)){
                    conversations = resp.body().data;
                }
            }
            else
                return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Needs a stored user, whose id is paired with each conversation id to build the channel
        // name.
        String userId = UserHelpers.getUser(ctx).getId();

        // Shared state is reset before the first channel so that results from an earlier run do
        // not carry over.
        lastHistTimestamp = -1L;
        historyError = false;
        for (ConversationId chatId : conversations) {
            // A fresh latch for each conversation makes channels load one after another. The
            // thread waits until the final page callback of the current channel fires.
            final CountDownLatch latch = new CountDownLatch(1);
            String historyChannel = "history_";
            // The same ordering rule as in sendMessage, so this matches the channel both users
            // publish to.
            if (chatId.conversation_id.compareTo(userId) < 0){
                historyChannel = historyChannel + chatId.conversation_id + "_" + userId;
            }
            else{
                historyChannel = historyChannel + userId + "_" + chatId.conversation_id;
            }
            Log.v("history", "loading channel: " + historyChannel);
            loadHistoricalMessages(ctx, -1L, chatId.conversation_id, historyChannel, new OnHistoricalMessagesLoadDoneListener() {
                @Override
                public void onFinished(Long lastTimestamp) {
                    latch.countDown();
                    // onFinished runs on a worker thread. The -1 passed after an error never
                    // raises the maximum.
                    if (lastTimestamp > lastHistTimestamp)
                        lastHistTimestamp = lastTimestamp;
                }
            });
            try {
                // An interrupt ends the wait early, and the loop moves on to the next channel.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.v("history", "done loading channel: " + historyChannel);
        }
        // The pointer only moves forward. Example: a stored pointer of 200 and a newest history
        // timetoken of 150 leave it at 200.
        long tp = getTimestampPointer(ctx);
        if (lastHistTimestamp > tp)
            setTimestampPointer(ctx, lastHistTimestamp);

        // The broadcast is sent only if no page failed. Otherwise a long toast shows the localized
        // error text.
        if (historyError == false){
            // With no conversations, the loaded flag is set here because no page callback ran to
            // set it.
            if (conversations.size() == 0)
                UserHelpers.setHistoricalMessagesLoaded(ctx, true);
            Intent it = new Intent("BROADCAST_HISTORICAL_MESSAGES_LOADED");
            ctx.sendBroadcast(it);
        }
        else {
            // Historical messages failed to load
            Toast.makeText(ctx, IdsHelpers.getPropertyNameFromID(ctx, "error_loading_chat_history"), Toast.LENGTH_LONG).show();
        }
    }

    // Loads a page of history for a channel and continues with older pages until done
    public static void loadHistoricalMessages(final Context ctx, Long startTimestamp, final String chatId, String channel, final OnHistoricalMessagesLoadDoneListener listener){
        // Each page uses its own client, destroyed once its response arrives.
        final PubNub pubnub = new PubNub(Config.getPubNubConfig(ctx));
        // Requests pages of up to 100 entries with their timetokens. With reverse false, a start
        // timetoken returns only older entries, so passing each page's start timetoken walks
        // backwards through the channel.
        History hist = pubnub.history().channel(channel).count(100).includeTimetoken(true).reverse(false);
        // Null or -1 means begin at the newest entry.
        if ((startTimestamp != null) && (startTimestamp != -1)) {
            hist.start(startTimestamp);
        }
        hist.async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(final PNHistoryResult historyResult, final PNStatus status) {
                // Processing moves to a new thread, which writes to Realm and may start the next
                // page request.
                new Thread(new Runnable() {
                    public void run() {
                        pubnub.destroy();
                        if (!status.isError()){
                            Log.v("history", "" + historyResult.getMessages().size());
                            Log.v("history", "start: " + historyResult.getStartTimetoken());
                            Log.v("history", "end: " + historyResult.getEndTimetoken());
                            if (historyResult.getMessages().size() != 0){
                                // The end timetoken belongs to the newest entry in the page, so it
                                // is compared against the shared maximum.
                                if (historyResult.getEndTimetoken() > lastHistTimestamp)
                                    lastHistTimestamp = historyResult.getEndTimetoken();
                                Boolean stop = handleHistoricalMessages(ctx, historyResult.getMessages(), chatId);
                                // A stop marker ends the walk for this channel and reports the
                                // maximum seen so far.
                                if (stop == true) {
                                    UserHelpers.setHistoricalMessagesLoaded(ctx, true);
                                    listener.onFinished(lastHistTimestamp);
                                }
                                else {
                                    // Otherwise the next, older page is requested from this page's
                                    // start timetoken. The listener fires only once, when the walk
                                    // ends.
                                    loadHistoricalMessages(ctx, historyResult.getStartTimetoken(), chatId, channel, listener);
                                }
                            }
                            else {
                                // An empty page means the channel has no more entries.
                                UserHelpers.setHistoricalMessagesLoaded(ctx, true);
                                listener.onFinished(lastHistTimestamp);
                            }
                        }
                        else {
                            // An error marks the whole run as failed and finishes this channel
                            // with -1.
                            ChatHelpers.historyError = true;
                            listener.onFinished(-1L);
                        }
                    }
                }).start();
            }
        });
    }

    // Handles historical messages returned by PubNub. Returns true if a stop-history marker was reached
    private static Boolean handleHistoricalMessages(Context ctx, List<PNHistoryItemResult> messages, String chatId){
        // Returns true only from the marker branch. A normal pass returns the false set here.
        boolean result = false;
        Realm convRealm = null;
        try{
            // One write transaction covers the whole page.
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            convRealm.beginTransaction();
            Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", chatId).findFirst();

            // Entries are read from the last index down to the first.
            for (int i=messages.size() - 1; i>=0; i--){
                // Only entries with a pn_other object are read. The rest are skipped.
                JsonNode node = messages.get(i).getEntry().get("pn_other");
                if (node != null){
                    Gson gson = Helpers.getGson();
                    Message message = gson.fromJson(node.toString(), Message.class);
                    // Type 11 stops processing: entries after it in this walk and all older pages
                    // are not read. Whatever was copied so far is committed before returning.
                    if (message.getType_id() == 11){
                        // Reached the end of our history
                        convRealm.commitTransaction();
                        return true;
                    }
                    else {
                        message.setChannel_type(1);
                        message.setChat_id(chatId);
                        // A sender equal to chatId means the other user wrote the message
                        // (direction 1). Otherwise the local user wrote it (direction 0).
                        if (chatId.equalsIgnoreCase(message.getSender_id())){
                            message.setDirection(1);
                        }
                        else
                            message.setDirection(0);
                        Message existingMessage = convRealm.where(Message.class).equalTo("id", message.getId()).findFirst();
                        // Ids already stored are skipped, so repeating a load does not add
                        // duplicates.
                        if (existingMessage == null){
                            if (conv == null) {
                                // This is the first message for this conversation
                                conv = new Conversation();
                                conv.setUser_id(chatId);
                                conv.setText(message.getMessage());
                                conv.setLast_received_message(message.getReceived_timestamp());
                                conv.setLast_message_type(message.getType_id());
                                conv.setLast_message_direction(message.getDirection());
                                // Conversations built from history start with zero unread messages
                                // and are not counted on the badge.
                                conv.setUnread_messages(0);
                                conv.setUser_nickname(message.getNickname());
                                conv.setProfile_photo_url(message.getProfile_photo_url());
                                conv.setLast_typing_indicator_update(0);
                                convRealm.copyToRealm(conv);
                                convRealm.copyToRealm(message);
                            }
                            else {
                                // Conversation already exists
                                convRealm.copyToRealm(message);
                            }
                        }
                    }
                }
            }

            convRealm.commitTransaction();

        } catch (Exception ex){
            // On an exception the method returns false, so loading continues with the next older
            // page.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
        return result;
    }

    // Updates the conversation list on the server
    public static void updateConversationListOnServer(Context ctx) {
        Realm convRealm = null;
        try{
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            List<Conversation> convs = convRealm.where(Conversation.class).findAll();
            List<String> conversationIds = new ArrayList<>();
            // Builds the id list from every stored conversation.
            for (Conversation conv : convs){
                boolean uuidValid = false;
                // Only user ids that parse as UUIDs are sent. UUID.fromString throws on null or
                // malformed ids, which leaves uuidValid false.
                try{ UUID.fromString(conv.getUser_id()); uuidValid= true; } catch (Exception ex){}
                if ((conv.getUser_id() != null) && (uuidValid))
                    conversationIds.add(conv.getUser_id());
            }
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            // The ids are joined into one string by Helpers.stringArrayToString and sent with the
            // user token.
            Call<BaseResponse> call = client.saveConversations(UserHelpers.getUserToken(ctx), Helpers.stringArrayToString(conversationIds));
            // enqueue returns at once, so the Realm instance is closed before the reply arrives.
            // Only plain id strings were copied out of it, and the reply is only logged.
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    Log.v("conversations", response.toString());
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    Log.v("conversations", "failure saving the conversation list");
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
    }
}
