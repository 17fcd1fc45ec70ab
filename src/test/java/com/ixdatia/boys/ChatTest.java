package com.ixdatia.boys;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.NotificationsActivity;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.UserHelpers;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import me.leolin.shortcutbadger.ShortcutBadger;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two members on the stand-in servers: the user on this phone, and the peer on another. */
public class ChatTest extends StandInTest {

    private Account me, peer;
    private ServiceClient client;

    @Before
    public void twoMembers() throws Exception {
        client = ServiceGenerator.createService(ServiceClient.class);
        me = logIn(account("Sam", "612345678"));
        peer = account("Max", "612345679");
        Host.runsServices = true;
    }

    private String history() {
        String a = me.user.getId(), b = peer.user.getId();
        return "history_" + (a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a);
    }

    /** What the peer's app publishes for a message of his: to the user's channel and to their history. */
    private Message peerSends(int type, String text) {
        Message m = new Message();
        m.setId(UUID.randomUUID().toString());
        m.setType_id(type);
        m.setSender_id(peer.user.getId());
        m.setChat_id(me.user.getId());
        m.setMessage(text);
        m.setNickname("Max");
        m.setTimestamp(new Date());
        m.setStatus(1);
        JsonObject envelope = new JsonObject();
        envelope.add("pn_other", Helpers.getGson().toJsonTree(ChatHelpers.getMessageMap(m)));
        servers.pubnub.publish("user_" + me.user.getId(), envelope);
        servers.pubnub.publish(history(), envelope);
        return m;
    }

    private Conversation conversation() {
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        Conversation c = realm.where(Conversation.class).equalTo("user_id", peer.user.getId()).findFirst();
        c = c == null ? null : realm.copyFromRealm(c);
        realm.close();
        return c;
    }

    private Message stored(String id) {
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        Message m = realm.where(Message.class).equalTo("id", id).findFirst();
        m = m == null ? null : realm.copyFromRealm(m);
        realm.close();
        return m;
    }

    /** The app opened on the main screen, its messaging service connected and caught up. */
    private MainActivity openApp() {
        Host.launch(intent(LaunchActivity.class));
        MainActivity main = follow(MainActivity.class);
        waitFor("the catch-up", () -> logged("history", "start loading offline messages"));
        Host.run(1000);
        return main;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** A launcher on the phone that shows badges. */
    private void badgingLauncher() {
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
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                return n;
            }
        }
        return null;
    }

    private int badge() {
        int count = -1;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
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
        assertEquals(1, conversation().getUnread_messages());
        assertEquals("Hello Sam", conversation().getText());

        waitFor("the notification", () -> notification() != null);
        Notification notification = notification();
        assertEquals("Max", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(peer.user.getId(), ((Conversation) Parcels.unwrap(tap.getParcelableExtra("conversation"))).getUser_id());
        waitFor("the badge", () -> badge() == 1);

        ListView chats = (ListView) main.findViewById(R.id.conversations_list_view);
        waitFor("the chat listed", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);

        client.visit(peer.token, me.user.getId()).execute();
        waitFor("the visit", () -> UserHelpers.getVisitorsCount(app) == 1);
        waitFor("its notification", () -> shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("pushType", 0) == 1);
    }
}
