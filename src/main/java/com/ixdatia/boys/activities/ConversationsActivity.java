/*
 * Lists the conversations stored in the conversations Realm, sorted, and offers a swipe-to-delete
 * item on each row. The list is reloaded on resume, on a "BROADCAST_MESSAGE_RECEIVED" broadcast,
 * and after each info update. While the activity is resumed, a timer and every scroll stop stamp
 * the visible rows with the current time and ask ConversationHelpers to update their info.
 * Deleting first publishes a type 11 message to a shared history channel through PubNub. Only once
 * that succeeds are the conversation and its messages removed locally and the server list updated.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.views.swipemenulistview.SwipeMenu;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuCreator;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuItem;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuListView;
import com.crashlytics.android.Crashlytics;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.pubsub.Publish;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.ConversationsAdapter;
import com.ixdatia.boys.interfaces.OnLoadDoneListener;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.ConversationHelpers;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class ConversationsActivity extends BaseActivity  {

    /**
     * Public and static; set true in onResume and false in onPause, so it reflects whether an
     * instance is in the foreground.
     */
    public static Boolean isCurrentActivity = false;
    @BindView(R.id.conversations_list_view)
    SwipeMenuListView conversationsListView;
    ConversationsAdapter adapter;
    Timer convInfoRefreshTimer;
    /**
     * Adapter position of the row whose delete item was tapped, and -1 until the first swipe.
     */
    int convToDelete = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentViewID(R.layout.activity_conversations);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setTitle(IdsHelpers.getPropertyNameFromID(this, "chats"));

        // Each row's swipe menu holds a single delete item, 100dp wide, so the menu index passed
        // to the click listener is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.yellow_primary_color)));
                // set item width
                deleteItem.setWidth(Helpers.dp2px(ConversationsActivity.this, 100));

                deleteItem.setIcon(R.drawable.delete_button);

                menu.addMenuItem(deleteItem);
            }

        };

        conversationsListView.setMenuCreator(creator);

        conversationsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Only a stop in scrolling triggers the refresh, not every scroll step. The work
                // runs on a new thread, so the Realm and network calls stay off the UI thread.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Thread thread = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            refreshVisibleConversationsInfo();
                        }
                    });
                    thread.start();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The tapped Conversation is wrapped with Parceler and passed to MessagesActivity under
        // the "conversation" extra.
        conversationsListView.setOnItemClickListener((adapterView, view, position, id) -> {
            Conversation conv = (Conversation) adapterView.getItemAtPosition(position);
            Parcelable wrapped = Parcels.wrap(conv);
            Intent it = new Intent(this, MessagesActivity.class);
            it.putExtra("conversation", wrapped);
            startActivity(it);
        });

        conversationsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only the position is stored here. The dialog then resolves it to a user id
                // before any deletion happens.
                convToDelete = position;
                showConfirmDialog();
                return false;
            }
        });

    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only reload the list while
     * this screen is in the foreground.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_MESSAGE_RECEIVED")) {
                refreshList();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        isCurrentActivity = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_MESSAGE_RECEIVED");
        registerReceiver(mIntentReceiver, filter);

        refreshList();

        // A fresh Timer is needed on each resume because a cancelled java.util.Timer cannot
        // schedule again. The first run comes after 1000 ms and then every 30000 ms, on the
        // timer's own thread. Runs are skipped while offline.
        convInfoRefreshTimer = new Timer();
        convInfoRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (Helpers.isInternetConnected(ConversationsActivity.this)) {
                    refreshVisibleConversationsInfo();
                }

            }
        }, 1000, 30000);

    }

    @Override
    protected void onPause() {
        super.onPause();

        isCurrentActivity = false;

        unregisterReceiver(mIntentReceiver);

        // Stops future timer runs; a run already in progress is not interrupted.
        convInfoRefreshTimer.cancel();

    }

    /**
     * Reads every stored conversation, sorts it with Conversation's own ordering, and hands it to
     * the adapter. The adapter is created on the first call and has its data replaced on later
     * calls.
     */
    private void refreshList() {

        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
        List<Conversation> conversations = convRealm.where(Conversation.class).findAll();

        // The results are copied out of Realm because the instance is closed on the next line.
        // Live managed objects cannot be read after close, and the copies stay usable in the
        // adapter.
        conversations = convRealm.copyFromRealm(conversations);

        convRealm.close();

        Collections.sort(conversations);

        if (adapter == null) {
            adapter = new ConversationsAdapter(ConversationsActivity.this, conversations);
            conversationsListView.setAdapter(adapter);
        }
        else {
            adapter.setConversations(conversations);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Stamps each visible row's stored conversation with the current time in one transaction and
     * collects their user ids. It then asks ConversationHelpers to update those conversations. Any
     * exception is printed and the Realm is still closed by the finally block.
     */
    private void refreshVisibleConversationsInfo() {

        if (conversationsListView != null) {

            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));

            long now = new Date().getTime();

            try {

                // The visible range is inclusive. For example, first 3 and last 7 give the five
                // rows 3, 4, 5, 6 and 7.
                int firstPos = conversationsListView.getFirstVisiblePosition();
                int lastPos = conversationsListView.getLastVisiblePosition();

                convRealm.beginTransaction();
                List<String> conversationIds = new ArrayList<>();

                for (int pos = firstPos; pos <= lastPos; pos++) {

                    Conversation conv = adapter.getItem(pos);

                    Conversation dbConv = convRealm.where(Conversation.class)
                            .equalTo("user_id", conv.getUser_id())
                            .findFirst();

                    // Rows without a user id are neither stamped nor sent for an info update.
                    if (conv.getUser_id() != null) {
                        dbConv.setLast_user_info_update(now);
                        conversationIds.add(conv.getUser_id());
                    }

                }

                // Committing before the update request keeps the new timestamps stored whatever
                // the request's outcome.
                convRealm.commitTransaction();

                ConversationHelpers.updateConversationListInfo(getApplicationContext(), conversationIds, new OnLoadDoneListener() {
                    @Override
                    public void onFinished() {
                        if (conversationsListView != null) {
                            // The finish callback may not arrive on the UI thread. Posting to the
                            // list view makes the adapter change happen on the thread that owns
                            // the view.
                            conversationsListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList();
                                }
                            });
                        }
                    }
                });

            } catch(Exception ex) {
                ex.printStackTrace();
            } finally {
                convRealm.close();
            }
        }

    }

    private void showConfirmDialog() {
        // The swiped conversation is kept by its user: a new message or a refresh can sort the
        // rows again before the yes button is tapped.
        final String userId = adapter.getItem(convToDelete).getUser_id();
        AlertDialog dialogBox = new AlertDialog.Builder(this)
                .setMessage(IdsHelpers.getPropertyNameFromID(this, "confirm_delete_conversation"))
                .setPositiveButton(IdsHelpers.getPropertyNameFromID(this, "oui"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The current rows are searched by the saved user id. If that conversation
                        // is no longer listed, nothing is deleted.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (userId.equals(adapter.getItem(i).getUser_id())) {
                                deleteConversation(i);
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(IdsHelpers.getPropertyNameFromID(this, "non"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialogBox.show();
    }

    /**
     * Shows a progress dialog and builds an empty message for the conversation's user with type id
     * 11, nested under "pn_other". When there is a chat id, it publishes that message to the
     * history channel and deletes locally only on success. Without one, it deletes locally at
     * once.
     */
    private void deleteConversation(int position) {

        Realm convRealm = null;
        try {
            if (adapter != null) {

                Dialog d = Helpers.getProgressDialog(this);
                d.show();

                Conversation conv = adapter.getItem(position);

                convRealm = Realm.getInstance(Config.getConversationsConfig(this));

                Message message = ChatHelpers.getEmptyMessage(this, conv.getUser_id());
                message.setType_id(11);

                Map messageMap = ChatHelpers.getMessageMap(message);

                Map m = new HashMap<>();
                m.put("pn_other", messageMap);

                String chatId = message.getChat_id();
                String senderId = message.getSender_id();
                String historyChannel = "history_";

                if (chatId != null) {
                    // The two ids are joined in string order so both participants derive the same
                    // channel. For example, chat id "b" and sender id "a" give "history_a_b", and
                    // swapped ids give the same name.
                    if (chatId.compareTo(senderId) < 0) {
                        historyChannel += chatId + "_" + senderId;
                    }
                    else {
                        historyChannel += senderId + "_" + chatId;
                    }

                    Log.v("channel", historyChannel);

                    PNConfiguration config = Config.getPubNubConfig(ConversationsActivity.this);
                    PubNub pubnub = new PubNub(config);

                    // The message is stored in the channel's history and sent with an HTTP POST.
                    Publish builder = pubnub.publish().message(m).channel(historyChannel).shouldStore(true).usePOST(true);
                    builder.async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {

                            // Local deletion and the server list update happen only after a
                            // successful publish. On error the conversation is kept and a toast is
                            // shown.
                            if (!status.isError()) {
                                deleteConversation(chatId);
                                // update conversation list on server
                                ChatHelpers.updateConversationListOnServer(ConversationsActivity.this);
                            }
                            else {
                                Toast.makeText(ConversationsActivity.this, IdsHelpers.getPropertyNameFromID(ConversationsActivity.this, "error_deleting_conversation"), Toast.LENGTH_LONG).show();
                            }

                            // The progress dialog is closed whether the publish succeeded or
                            // failed.
                            d.dismiss();

                        }
                    });

                    // The callback does not use this Realm, since deleteConversation(String) opens
                    // its own. That lets it close right after the publish is started.
                    convRealm.close();
                }
                else {
                    // With no chat id the local deletion runs directly, using that same null id as
                    // its key.
                    deleteConversation(chatId);
                    d.dismiss();
                    convRealm.close();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // The exception is also reported to Crashlytics. The Realm is closed only if it was
            // opened and is still open.
            Crashlytics.logException(ex);
            if (convRealm != null && !convRealm.isClosed()) {
                convRealm.close();
            }
        }
    }

    /**
     * Removes the conversation whose user id equals the given id and every message whose chat id
     * equals it, in one transaction. It then drops the row from the adapter and redraws.
     */
    private void deleteConversation(String chatId) {

        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));

        //Delete conversation and its messages from database
        Conversation c = convRealm.where(Conversation.class).equalTo("user_id", chatId).findFirst();
        RealmResults<Message> messages = convRealm.where(Message.class).equalTo("chat_id", chatId).findAll();

        convRealm.beginTransaction();

        // The conversation may already be gone, while its messages are still deleted; an empty
        // result deletes nothing.
        if (c != null) {
            c.deleteFromRealm();
        }

        messages.deleteAllFromRealm();

        convRealm.commitTransaction();

        // Delete from array list
        adapter.removeConversation(chatId);
        // Refresh list
        adapter.notifyDataSetChanged();

        convRealm.close();
    }

}
