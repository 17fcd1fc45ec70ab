/*
 * Sets up two accounts for the chat tests: before each test one is logged in as the phone's user
 * and the other acts as the peer, and Host is allowed to run services. Helpers build the peer's
 * messages as his app would, publish them under pn_other to PubNub channels on the servers object,
 * and read back the latest published message of a type. Others open a chat on a parcelled
 * conversation, read its adapter rows, and query the conversations Realm, copying results out
 * before closing it. Broadcasts are read from a copy of Robolectric's list, since services append
 * to it from their own threads.
 */
package com.ixdatia.boys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.adapters.MessagesRecyclerAdapter;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;

import org.junit.Before;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/** Two members on the stand-in servers: the user on this phone, and the peer on another. */
public abstract class ChatBase extends StandInTest {

    /**
     * me is logged in on this phone; peer exists only on the backend, and the tests build and
     * publish his messages.
     */
    protected Account me, peer;
    protected ServiceClient client;

    @Before
    public void twoMembers() throws Exception {
        // client calls the backend directly, for steps the peer's side or the server takes in a
        // test.
        client = ServiceGenerator.createService(ServiceClient.class);
        me = logIn(account("Sam", "612345678"));
        peer = account("Max", "612345679");
        Host.runsServices = true;
    }

    protected String history() {
        String a = me.user.getId(), b = peer.user.getId();
        // Ordering the two ids gives both sides one channel name: ids "b1" and "a9" give
        // history_a9_b1 whichever is the user.
        return "history_" + (a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a);
    }

    /** A message of the peer's, as his app makes it. */
    protected Message fromPeer(int type, String text) {
        Message m = new Message();
        // A fresh random id on each call lets tests find this exact message with stored() or by
        // position.
        m.setId(UUID.randomUUID().toString());
        m.setType_id(type);
        m.setSender_id(peer.user.getId());
        // chat_id is the user's id, as the message is addressed to him.
        m.setChat_id(me.user.getId());
        m.setMessage(text);
        m.setNickname("Max");
        m.setTimestamp(new Date());
        m.setStatus(1);
        return m;
    }

    protected long publish(String channel, Message m) {
        JsonObject envelope = new JsonObject();
        envelope.add("pn_other", Helpers.getGson().toJsonTree(ChatHelpers.getMessageMap(m)));
        // The received time is added in epoch milliseconds only when set, so the user-channel copy
        // from peerSends has none and the history copy has it.
        if (m.getReceived_timestamp() != null) {
            envelope.getAsJsonObject("pn_other").addProperty("received_timestamp", m.getReceived_timestamp().getTime());
        }
        if (m.getType_id() == 7) {
            // Read receipts go out as the whole message, with its time.
            envelope.getAsJsonObject("pn_other").addProperty("timestamp", m.getTimestamp().getTime());
        }
        // Returns the publish pointer from the servers object; one test passes it on as the point
        // a message was received at.
        return servers.pubnub.publish(channel, envelope);
    }

    /** What the peer's app publishes for a message of his: to the user's channel and to their history. */
    protected Message peerSends(int type, String text) {
        Message m = fromPeer(type, text);
        // Order matters: the user's copy goes out before the received time is set, so only the
        // history copy carries received_timestamp.
        publish("user_" + me.user.getId(), m);
        m.setReceived_timestamp(new Date());
        publish(history(), m);
        return m;
    }

    /** The last message of a type published on a channel. */
    protected JsonObject last(String channel, int type, boolean storedOnly) {
        JsonObject found = null;
        // storedOnly true leaves out publishes the servers object did not keep; a typing signal is
        // found with false but not with true.
        for (com.google.gson.JsonElement e : servers.pubnub.published(channel, storedOnly)) {
            JsonObject m = e.getAsJsonObject().getAsJsonObject("pn_other");
            // Each match overwrites the previous, so the latest published message of that type
            // wins; null when none exists.
            found = m.get("type_id").getAsInt() == type ? m : found;
        }
        return found;
    }

    protected MessagesActivity openChat(String userId, String nickname) {
        Conversation c = new Conversation();
        c.setUser_id(userId);
        c.setUser_nickname(nickname);
        c.setLast_user_connection_status(1);
        return Host.launch(intent(MessagesActivity.class).putExtra("conversation", Parcels.wrap(c)));
    }

    protected static List<Message> rows(MessagesActivity chat) {
        MessagesRecyclerAdapter adapter = (MessagesRecyclerAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        List<Message> rows = new ArrayList<>();
        // Items come straight from the adapter, so rows not laid out on screen are included.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /** A row of the chat as the list binds it. */
    protected static View row(MessagesActivity chat, int position) {
        RecyclerView recycler = (RecyclerView) chat.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A fresh holder is created and bound, giving the row as this bind makes it without
        // needing the RecyclerView laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected void send(MessagesActivity chat, String text) {
        type(chat, R.id.text_input, text);
        click(chat, R.id.send_button);
    }

    /** The status of the user's last message stored with this text. */
    protected int statusOf(String text) {
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        Message m = realm.where(Message.class).equalTo("message", text).findFirst();
        // -1 when no message has the text, so waits on a status keep polling; with several matches
        // findFirst takes the first.
        int status = m == null ? -1 : m.getStatus();
        realm.close();
        return status;
    }

    protected Conversation conversation() {
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        Conversation c = realm.where(Conversation.class).equalTo("user_id", peer.user.getId()).findFirst();
        // Copied out of the Realm before it closes, since a managed object cannot be read once its
        // instance is closed.
        c = c == null ? null : realm.copyFromRealm(c);
        realm.close();
        return c;
    }

    protected Message stored(String id) {
        Realm realm = Realm.getInstance(Config.getConversationsConfig(app));
        Message m = realm.where(Message.class).equalTo("id", id).findFirst();
        m = m == null ? null : realm.copyFromRealm(m);
        realm.close();
        return m;
    }

    /** The app opened on the main screen, its messaging service connected and caught up. */
    protected MainActivity openApp() {
        Host.launch(intent(LaunchActivity.class));
        MainActivity main = follow(MainActivity.class);
        // Returns only after at least one offline catch-up broadcast, so later publishes do not
        // race the catch-up.
        waitFor("the catch-up", () -> broadcasts("BROADCAST_OFFLINE_MESSAGES_LOADED") > 0);
        return main;
    }

    protected int broadcasts(String action) {
        int count = 0;
        for (Intent broadcast : sent()) {
            count += action.equals(broadcast.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** A copy of the broadcasts sent so far: the services add to that list from their own threads. */
    protected List<Intent> sent() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // The copy is made under the list's own lock, as the services append from other threads
        // while tests poll.
        synchronized (all) {
            return new ArrayList<>(all);
        }
    }
}
