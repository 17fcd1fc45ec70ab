/*
 * Refreshes the stored conversations from the server and repairs duplicates in the conversations
 * store. Both public refresh entry points lead into updateConversations. It makes one blocking
 * Retrofit call for a list of peer ids and writes the returned profiles into the matching
 * Conversation rows in a single transaction. updateConversationListInfo runs that on a new thread.
 * updateConversationInfo runs it on the caller's thread and returns a detached copy.
 */
package com.ixdatia.boys.utils;

import android.content.Context;

import com.ixdatia.boys.interfaces.OnLoadDoneListener;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.UpdateConversationsParameters;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.ConversationProfiles;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Keeps the stored conversations sound and their peers' profiles (name, photo, online and block
 * state) up to date from the server.
 */
public class ConversationHelpers {

    /**
     * Repairs the stored conversations: a peer may hold only one, so duplicates are merged into
     * the first, keeping the sum of their unread counts.
     */
    public static void CheckConversations(Context ctx) {
        // Each write opens its own conversations Realm and closes it in finally; a failure cancels
        // the open transaction, so a partial merge is never committed.
        Realm convRealm = null;
        try {
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            convRealm.beginTransaction();
            Map<String, Conversation> firsts = new HashMap<>();
            for (Conversation conv : convRealm.where(Conversation.class).findAll()) {
                // Conversations are keyed by peer id. For example, three for one peer with 2, 0
                // and 3 unread leave the first with 5 and delete the other two. Rows with a null
                // peer id are never merged.
                Conversation first = conv.getUser_id() == null ? null : firsts.get(conv.getUser_id());
                if (first == null) {
                    firsts.put(conv.getUser_id(), conv);
                } else {
                    first.setUnread_messages(first.getUnread_messages() + conv.getUnread_messages());
                    conv.deleteFromRealm();
                }
            }
            convRealm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (convRealm != null && convRealm.isInTransaction()) {
                convRealm.cancelTransaction();
            }
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
    }

    /**
     * Refreshes one peer's profile in its conversation, blocking; returns a plain copy of the
     * conversation, or null when it can't be refreshed.
     */
    public static Conversation updateConversationInfo(Context ctx, String userId) {
        // An empty result means the call failed or was rejected, or no stored conversation belongs
        // to that peer.
        List<Conversation> updated = updateConversations(ctx, Collections.singletonList(userId));
        return updated.isEmpty() ? null : updated.get(0);
    }

    /**
     * Refreshes the peers' profiles of these conversations off the calling thread, then tells the
     * listener (from that thread).
     */
    public static void updateConversationListInfo(final Context ctx, final List<String> userIds, final OnLoadDoneListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list skips the network call, and the listener is told in every case,
                // whether or not the refresh succeeded.
                if (!userIds.isEmpty()) {
                    updateConversations(ctx, userIds);
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }).start();
    }

    private static List<Conversation> updateConversations(Context ctx, List<String> userIds) {
        List<Conversation> updated = new ArrayList<>();
        Realm convRealm = null;
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            // execute() blocks until the server answers; Android rejects network calls made on the
            // main thread.
            Response<ConversationProfiles> response = client.updateAllConversationsInfo(UserHelpers.getUserToken(ctx),
                    new UpdateConversationsParameters(userIds)).execute();
            // HTTP success, the body's own success flag and a non-null data list are all required;
            // otherwise nothing is written and an empty list is returned.
            if (!response.isSuccessful() || !response.body().isSuccessful() || response.body().data == null) {
                return updated;
            }
            convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
            convRealm.beginTransaction();
            for (User user : response.body().data) {
                // Peers the server returns without a stored conversation are skipped.
                Conversation conv = convRealm.where(Conversation.class).equalTo("user_id", user.getId()).findFirst();
                if (conv != null) {
                    conv.setUser_nickname(user.getNickname());
                    // Without a profile photo, the stored URL is left as it was rather than
                    // cleared.
                    if (user.hasProfilePhoto()) {
                        conv.setProfile_photo_url(user.getPhoto().getUrl());
                    }
                    conv.setLast_user_connection_status(user.getConnection_status());
                    conv.setIs_blocked(user.getIs_blocked() ? 1 : 0);
                    // Boolean.TRUE.equals treats a null flag as false; both block flags are stored
                    // as 1 or 0.
                    conv.setIs_blocked_me(Boolean.TRUE.equals(user.getIs_blocked_me()) ? 1 : 0);
                    conv.setIs_banned(Boolean.TRUE.equals(user.getIs_banned()));
                    conv.setLast_user_info_update(new Date().getTime());
                    // copyFromRealm gives a detached copy that the caller can still read after
                    // this Realm is closed.
                    updated.add(convRealm.copyFromRealm(conv));
                }
            }
            convRealm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (convRealm != null && convRealm.isInTransaction()) {
                convRealm.cancelTransaction();
            }
        } finally {
            if (convRealm != null)
                convRealm.close();
        }
        return updated;
    }
}
