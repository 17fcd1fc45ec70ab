/*
 * Runs text chat between the user and the peer through the app's services, activities and
 * conversations Realm. It covers receiving with notification, badge and visit count; push channel
 * registration; foreground service channels; sending, keyword reports, typing and read receipts;
 * failed, offline-queued and resent texts; sorting, refresh and swipe delete in the chats list;
 * and the history import on first login, with its paging, delete marker and retry. Tests publish
 * as the peer through ChatBase, poll with waitFor until the app's state matches, and read results
 * from published channels, stored messages, broadcasts and shadowed system services.
 */
package com.ixdatia.boys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.ConversationsActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MemberProfileActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.NotificationsActivity;
import com.ixdatia.boys.models.ConversationId;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.services.MessagesHistoryService;
import com.ixdatia.boys.services.MessagingService;
import com.ixdatia.boys.services.OfflineMessagesService;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import io.realm.Realm;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs between the user and the peer. */
public class ChatTest extends ChatBase {

    /** A launcher on the phone that shows badges. */
    private void badgingLauncher() {
        // One home activity answers both the home intent and the badge broadcast, so the app finds
        // a launcher that takes badge counts.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.launcher";
        home.activityInfo.name = "org.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);
    }

    /** The app's notification, the one with a title. */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Untitled notifications are skipped; null if none has a title.
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                return n;
            }
        }
        return null;
    }

    private int badge() {
        // Later badge broadcasts overwrite earlier ones, so the value is the latest count; -1 if
        // none was sent or it lacked badge_count.
        int count = -1;
        for (Intent broadcast : sent()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcast.getAction())) {
                count = broadcast.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void theServiceStoresAPeersMessageNotifiesBadgesAndCountsVisits() throws Exception {
        badgingLauncher();
        MainActivity main = openApp();
        Message sent = peerSends(1, "Hello Sam");
        waitFor("the message", () -> stored(sent.getId()) != null);
        // The conversation counts one unread message and previews its text.
        assertEquals(1, conversation().getUnread_messages());
        assertEquals("Hello Sam", conversation().getText());

        waitFor("the notification", () -> notification() != null);
        Notification notification = notification();
        assertEquals("Max", shadowOf(notification).getContentTitle().toString());
        // Tapping goes to NotificationsActivity with the parcelled conversation, which then starts
        // MessagesActivity for the same peer.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(peer.user.getId(), ((Conversation) Parcels.unwrap(tap.getParcelableExtra("conversation"))).getUser_id());
        waitFor("the badge", () -> badge() == 1);
        Host.launch(tap);
        Intent opened = Host.nextStarted();
        assertEquals(MessagesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(peer.user.getId(), ((Conversation) Parcels.unwrap(opened.getParcelableExtra("conversation"))).getUser_id());

        ListView chats = (ListView) main.findViewById(R.id.conversations_list_view);
        // The main screen lists the single conversation once its adapter is set.
        waitFor("the chat listed", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);

        // The peer visits the user through the backend; the visitor count reaches 1 and the titled
        // notification becomes one whose tap carries pushType 1.
        client.visit(peer.token, me.user.getId()).execute();
        waitFor("the visit", () -> UserHelpers.getVisitorsCount(app) == 1);
        waitFor("its notification", () -> shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("pushType", 0) == 1);
    }

    @Test
    public void theServiceRegistersPushAndDropsTheChannelsTheUserTurnsOff() throws Exception {
        openApp();
        String device = FirebaseInstanceId.getInstance().getToken(), id = me.user.getId();
        // Three push channels are registered for this device; turning favourites off and
        // broadcasting update.channels leaves only the user's channel and his visitor channel.
        waitFor("the push registration", () -> servers.pubnub.pushChannels(device).size() == 3);
        UserHelpers.setPushFavorites(app, false);
        app.sendBroadcast(new Intent("update.channels"));
        waitFor("the favorites dropped", () -> servers.pubnub.pushChannels(device).equals(new TreeSet<>(Arrays.asList("user_" + id, "user_visitor_" + id))));
    }

    @Test
    public void theChatServicesRunInTheForegroundOnTheAppsChannel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Class<? extends Service> service : Arrays.asList(MessagingService.class, OfflineMessagesService.class)) {
            // Only creation runs here, so the foreground notification comes from each service's
            // onCreate; its channel must exist in the NotificationManager.
            Notification shown = shadowOf(Robolectric.buildService(service).create().get()).getLastForegroundNotification();
            assertNotNull(service.getSimpleName(), manager.getNotificationChannel(shown.getChannelId()));
        }
    }

    @Test
    public void aFirstTextGoesToThePeerAndTheirHistorySavesTheChatAndAKeywordIsReported() throws Exception {
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        send(chat, "Hello Max");
        waitFor("the text sent", () -> statusOf("Hello Max") == 2);
        // The text lands on the peer's user channel with the user as sender.
        JsonObject sent = last("user_" + peer.user.getId(), 1, true);
        assertEquals("Hello Max", sent.get("message").getAsString());
        assertEquals(me.user.getId(), sent.get("sender_id").getAsString());
        waitFor("the history copy", () -> last(history(), 1, true) != null);
        // The history copy carries received_timestamp.
        assertTrue(last(history(), 1, true).has("received_timestamp"));
        // Polls the backend's saved conversations for exactly the peer's; an IOException counts as
        // not yet.
        waitFor("the saved chat", () -> {
            try {
                List<ConversationId> saved = client.getConversations(me.token).execute().body().data;
                return saved != null && saved.size() == 1 && saved.get(0).conversation_id.equals(peer.user.getId());
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // Of the first two rows only the first is flagged as a header.
        assertEquals(Arrays.asList(true, false), Arrays.asList(rows(chat).get(0).getHeader(), rows(chat).get(1).getHeader()));

        // A text mentioning paypal leads to a report of kind message on the backend.
        send(chat, "Pay me by paypal");
        waitFor("the report", () -> !servers.backend.reports.isEmpty());
        assertEquals("message", servers.backend.reports.get(0).get("what"));

        click(chat, R.id.profile_layout);
        // The profile is started asynchronously, so the intent is peeked first and consumed after.
        waitFor("the profile", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isFromMessagesActivity", false));
        // The report menu item passes the peer's id as userID.
        shadowOf(chat).clickMenuItem(R.id.action_plus_report);
        assertEquals(peer.user.getId(), shadowOf(chat).getNextStartedActivity().getStringExtra("userID"));
    }

    @Test
    public void anOpenChatShowsThePeersTypingMessagesAndReadReceipts() throws Exception {
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        send(chat, "Hi");
        waitFor("the text sent", () -> statusOf("Hi") == 2);

        // Type 9 shows the typing indicator and type 10 hides it.
        publish("user_" + me.user.getId(), fromPeer(9, null));
        View typing = chat.findViewById(R.id.typing_indicator);
        waitFor("his typing", () -> typing.getVisibility() == View.VISIBLE);
        publish("user_" + me.user.getId(), fromPeer(10, null));
        waitFor("his typing stopped", () -> typing.getVisibility() != View.VISIBLE);

        // Type 7 from the peer marks the user's sent text read: status 3 in the Realm and in row
        // 1.
        publish("user_" + me.user.getId(), fromPeer(7, null));
        waitFor("the text read", () -> statusOf("Hi") == 3);
        assertEquals(3, rows(chat).get(1).getStatus());

        peerSends(1, "Hey Sam");
        waitFor("his text shown", () -> rows(chat).size() == 3);
        assertEquals("Hey Sam", rows(chat).get(2).getMessage());
        // With the chat open, the peer's text arrives read: no unread count, and a read receipt
        // goes back on the peer's channel.
        assertEquals(0, conversation().getUnread_messages());
        waitFor("the read receipt", () -> last("user_" + peer.user.getId(), 7, true) != null);

        type(chat, R.id.text_input, "Wait");
        // Typing publishes a type 9 that is delivered but not stored on the peer's channel.
        waitFor("my typing", () -> last("user_" + peer.user.getId(), 9, false) != null);
        assertNull(last("user_" + peer.user.getId(), 9, true));
    }

    @Test
    public void aFailedTextIsResentAndAnOfflineOneGoesOutBackOnline() throws Exception {
        openApp();
        String origin = System.getProperty("boys.pubnub.origin");
        // The origin points nowhere only while the chat opens, and is restored before sending; the
        // chat's first text still fails.
        System.setProperty("boys.pubnub.origin", "127.0.0.1:1");
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        System.setProperty("boys.pubnub.origin", origin);
        send(chat, "First");
        waitFor("the failure", () -> statusOf("First") == 4);
        RecyclerView recycler = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The holder is created and bound by hand and kept, so the same view can be rebound after
        // the resend.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(1));
        recycler.getAdapter().bindViewHolder(holder, 1);
        View failed = holder.itemView;
        assertEquals(View.VISIBLE, failed.findViewById(R.id.resend_button).getVisibility());
        failed.findViewById(R.id.resend_button).performClick();
        waitFor("the resend", () -> statusOf("First") == 2);
        // The same row, bound again once sent, drops the error mark.
        recycler.getAdapter().bindViewHolder(holder, 1);
        // Rebinding that holder once the status is 2 hides the error indicator.
        assertEquals(View.GONE, failed.findViewById(R.id.indicator).getVisibility());
        assertEquals("First", last("user_" + peer.user.getId(), 1, true).get("message").getAsString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the text is stored with status 5 at once and not published, even
        // after 300 ms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(chat, "Second");
        assertEquals(5, statusOf("Second"));
        Host.run(300);
        assertEquals("First", last("user_" + peer.user.getId(), 1, true).get("message").getAsString());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION sends the queued text.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the queued text sent", () -> statusOf("Second") == 2);
        assertEquals("Second", last("user_" + peer.user.getId(), 1, true).get("message").getAsString());
    }

    @Test
    public void theChatsPageSortsOpensRefreshesAndDeletesOnBothSides() throws Exception {
        MainActivity main = openApp();
        Account leo = account("Leo", "612345670");
        peerSends(1, "From Max");
        Message fromLeo = fromPeer(1, "From Leo");
        fromLeo.setSender_id(leo.user.getId());
        fromLeo.setNickname("Leo");
        // 50 ms between the two makes Leo's message later, so his chat sorts first.
        Host.run(50);
        publish("user_" + me.user.getId(), fromLeo);
        ListView chats = (ListView) main.findViewById(R.id.conversations_list_view);
        waitFor("both chats", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 2);
        assertEquals("Leo", ((Conversation) chats.getAdapter().getItem(0)).getUser_nickname());

        // Reading his chat leaves Max the only unread one.
        openChat(leo.user.getId(), "Leo");
        // After closeAll, runsServices is set again before any service starts.
        Host.closeAll();
        Host.runsServices = true;
        // The count before the restart, so the wait below sees a new catch-up.
        int caughtUp = broadcasts("BROADCAST_OFFLINE_MESSAGES_LOADED");
        // The messaging service starts again, as the app starts it with its process.
        app.startService(new Intent(app, MessagingService.class));
        // Max's new name is on the server before the page's first refresh, a second after it opens.
        peer.user.setNickname("Maxime");
        client.update(peer.token, peer.user).execute();
        main = Host.launch(intent(MainActivity.class));
        ListView list = (ListView) main.findViewById(R.id.conversations_list_view);
        // Right after launch the list shows stored data: Max's old name and his one unread.
        assertEquals("Max", ((Conversation) list.getAdapter().getItem(0)).getUser_nickname());
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.number_messages)).getText().toString());
        waitFor("the catch-up", () -> broadcasts("BROADCAST_OFFLINE_MESSAGES_LOADED") > caughtUp);

        // The refresh then replaces the name with the server's Maxime.
        waitFor("the refreshed name", () -> "Maxime".equals(((Conversation) list.getAdapter().getItem(0)).getUser_nickname()));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(peer.user.getId(), ((Conversation) Parcels.unwrap(open.getParcelableExtra("conversation"))).getUser_id());

        // The list is measured and laid out at 600 by 900 so its first child exists and has a
        // position for the swipe.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 900);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Swipes row 0 at its middle height from x 550 to 200, 350 px to the left, then clicks the
        // first child of the row's first child to ask for deletion.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 550}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // Leo writes while the question is open, and his chat moves up.
        Message again = fromPeer(1, "Again");
        again.setSender_id(leo.user.getId());
        again.setNickname("Leo");
        publish("user_" + me.user.getId(), again);
        waitFor("Leo first", () -> "Leo".equals(((Conversation) list.getAdapter().getItem(0)).getUser_nickname()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete removes the chat from the list and the Realm, and a type 11 marker goes to
        // the shared history.
        waitFor("the chat deleted", () -> list.getAdapter().getCount() == 1 && conversation() == null);
        assertEquals(11, last(history(), 11, true).get("type_id").getAsInt());
        // The peer's last history text is no longer stored.
        assertNull(stored(last(history(), 1, true).get("id").getAsString()));

        // ConversationsActivity, reading the same data, also lists Leo first.
        ConversationsActivity page = Host.launch(intent(ConversationsActivity.class));
        ListView same = (ListView) page.findViewById(R.id.conversations_list_view);
        assertEquals("Leo", ((Conversation) same.getAdapter().getItem(0)).getUser_nickname());
    }

    @Test
    public void theFirstLoginImportsTheHistoryWithDayHeaders() throws Exception {
        // The backend lists the peer's chat for the user; the history holds a peer text from a day
        // ago and the user's own text now.
        client.saveConversations(me.token, "[\"" + peer.user.getId() + "\"]").execute();
        Message older = fromPeer(1, "Yesterday");
        older.setReceived_timestamp(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        publish(history(), older);
        Message mine = fromPeer(1, "Today");
        mine.setSender_id(me.user.getId());
        mine.setReceived_timestamp(new Date());
        publish(history(), mine);

        openApp();
        waitFor("the imported chat", () -> stored(older.getId()) != null && stored(mine.getId()) != null);
        // Direction 1 marks the received text and 0 the user's own, and imported messages add no
        // unread count.
        assertEquals(1, stored(older.getId()).getDirection());
        assertEquals(0, stored(mine.getId()).getDirection());
        assertEquals(0, conversation().getUnread_messages());
        List<Boolean> headers = new ArrayList<>();
        for (Message row : rows(openChat(peer.user.getId(), "Max"))) {
            headers.add(row.getHeader());
        }
        // Each day gets its own header: header, message, header, message.
        assertEquals(Arrays.asList(true, false, true, false), headers);
    }

    @Test
    public void aLaterLaunchCatchesUpOnWhatCameWhileAwayOnce() throws Exception {
        badgingLauncher();
        // History is marked loaded, so this launch only catches up on the user's channel.
        UserHelpers.setHistoricalMessagesLoaded(app, true);
        Message seen = fromPeer(1, "Seen before");
        long pointer = publish("user_" + me.user.getId(), seen);
        // The first message is recorded as received at its publish pointer, so the catch-up takes
        // only the two later ones and stores each once.
        ChatHelpers.addReceivedPubNubMessage(app, Helpers.getGson().toJson(ChatHelpers.getMessageMap(seen)), pointer, false);
        waitFor("the badge before", () -> badge() == 1);
        Message away1 = fromPeer(1, "While away"), away2 = fromPeer(1, "Still away");
        publish("user_" + me.user.getId(), away1);
        publish("user_" + me.user.getId(), away2);

        openApp();
        waitFor("the catch-up", () -> stored(away1.getId()) != null && stored(away2.getId()) != null);
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        // Three messages: the one seen and the two from while away, with no duplicates.
        assertEquals(3, realm.where(Message.class).equalTo("chat_id", peer.user.getId()).count());
        realm.close();
        assertEquals(3, conversation().getUnread_messages());
        waitFor("the badge", () -> badge() == 3);
    }

    @Test
    public void theImportPagesBackToTheDeleteMarkerAndARetryAfterAFailureWorks() throws Exception {
        client.saveConversations(me.token, "[\"" + peer.user.getId() + "\"]").execute();
        String origin = System.getProperty("boys.pubnub.origin");
        // The first import runs against an unreachable origin: one toast and no loaded broadcast.
        System.setProperty("boys.pubnub.origin", "127.0.0.1:1");
        MessagesHistoryService.startLoadHistoricalMessages(app);
        waitFor("the failure", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(0, broadcasts("BROADCAST_HISTORICAL_MESSAGES_LOADED"));
        System.setProperty("boys.pubnub.origin", origin);

        // The history holds a peer text, a delete marker from the user, then 150 texts.
        Message beforeDelete = fromPeer(1, "Before the delete");
        publish(history(), beforeDelete);
        Message marker = fromPeer(11, null);
        marker.setSender_id(me.user.getId());
        publish(history(), marker);
        for (int i = 0; i < 150; i++) {
            publish(history(), fromPeer(1, "After " + i));
        }
        MessagesHistoryService.startLoadHistoricalMessages(app);
        waitFor("the import", () -> broadcasts("BROADCAST_HISTORICAL_MESSAGES_LOADED") == 1);
        // The retry shows no further toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        // Only the 150 texts after the marker are imported; the text before it is not stored.
        assertEquals(150, realm.where(Message.class).equalTo("chat_id", peer.user.getId()).count());
        realm.close();
        assertNull(stored(beforeDelete.getId()));
    }

    @Test
    public void aReadReceiptMarksOnlyTheSentMessagesUpToItsTime() {
        long now = System.currentTimeMillis();
        // Each row: id, direction, status, and received time as milliseconds from now.
        Object[][] messages = {{"a", 0, 2, -2000}, {"b", 0, 2, -1000}, {"c", 0, 2, 5000}, {"d", 0, 4, -1000}, {"e", 0, 5, -1000}, {"f", 1, 2, -1000}};
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        realm.beginTransaction();
        for (Object[] m : messages) {
            Message message = new Message();
            message.setId((String) m[0]);
            message.setChat_id(peer.user.getId());
            message.setDirection((Integer) m[1]);
            message.setStatus((Integer) m[2]);
            message.setReceived_timestamp(new Date(now + (Integer) m[3]));
            realm.copyToRealm(message);
        }
        realm.commitTransaction();
        realm.close();

        Message receipt = fromPeer(7, null);
        receipt.setTimestamp(new Date(now));
        // The receipt time is now; the pointer is now in tenths of microseconds, PubNub's
        // timetoken scale. Only outgoing sent messages received before now become 3, so a at -2000
        // and b at -1000; c is later, d and e have other statuses, and f is incoming.
        ChatHelpers.addReceivedMessage(app, receipt, now * 10000, false);
        List<Integer> statuses = new ArrayList<>();
        for (Object[] m : messages) {
            statuses.add(stored((String) m[0]).getStatus());
        }
        assertEquals(Arrays.asList(3, 3, 2, 4, 5, 2), statuses);
        List<Intent> sent = sent();
        // The last broadcast names the peer's chat.
        assertEquals(peer.user.getId(), sent.get(sent.size() - 1).getStringExtra("chat_id"));
    }
}
