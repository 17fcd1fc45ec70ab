/*
 * Shows the stored conversations from a Realm database, sorted, with a swipe menu to delete one.
 * onResume registers a receiver for BROADCAST_MESSAGE_RECEIVED that reloads the list. It then
 * reloads the list once and starts a timer that refreshes user info for the listed conversations.
 * onPause unregisters the receiver and cancels the timer, so the two must stay paired. Deleting
 * goes through a confirm dialog, publishes a message on the pair's PubNub history channel, and on
 * success removes the conversation and its messages locally. refreshList rebuilds the adapter from
 * Realm and is reached from the receiver, onResume and the info-refresh callback.
 */
package com.ixdatia.boys.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.adapters.ConversationsAdapter;
import com.ixdatia.boys.interfaces.OnLoadDoneListener;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.ConversationHelpers;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.ExtendedSwipeMenuListView;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenu;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuCreator;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuItem;
import com.ixdatia.boys.views.swipemenulistview.SwipeMenuListView;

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

public class ConversationsFragment extends Fragment
{

    /**
     * Static, so shared by every instance and readable without one; true from onResume until
     * onPause.
     */
    public static Boolean isCurrentActivity = false;

    /**
     * Created by the first refreshList and reused afterwards; the timer and dialog paths use it
     * without a null check, relying on onResume having called refreshList first.
     */
    ConversationsAdapter adapter;

    @BindView(R.id.empty_list_text_view)
    TextView emptyListTextView;
    @BindView(R.id.conversations_list_view)
    ExtendedSwipeMenuListView listview;

    /**
     * Adapter position of the row whose delete item was tapped; -1 until the first tap, read only
     * by showConfirmDialog.
     */
    int convToDelete = -1;

    /**
     * A new Timer is made in each onResume because a cancelled java.util.Timer cannot schedule
     * more tasks; onPause cancels it.
     */
    Timer convInfoRefreshTimer;

    /**
     * Registered with no handler, so onReceive and the reload it triggers run on the main thread.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("BROADCAST_MESSAGE_RECEIVED"))
            {
                refreshList();
            }
        }
    };

    public static ConversationsFragment newInstance()
    {
        ConversationsFragment fragment = new ConversationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflatedView = inflater.inflate(R.layout.activity_conversations, container, false);

        // Fills emptyListTextView and listview through ConversationsFragment_ViewBinding; both are
        // used right after, so this must come first.
        ButterKnife.bind(this, inflatedView);

        emptyListTextView.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "no_conversations_label"));

        // Every row gets one swipe item, the delete button, 100 dp wide converted to pixels for
        // this screen.
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.yellow_primary_color)));
                deleteItem.setWidth(Helpers.dp2px(getActivity(), 100));
                deleteItem.setIcon(R.drawable.delete_button);
                menu.addMenuItem(deleteItem);
            }
        };

        listview.setMenuCreator(creator);
        // While a row is being swiped the host's pager stops swiping, so the horizontal gesture
        // moves the row and not the page; the cast needs the host to be MainActivity.
        listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
        {
            @Override
            public void onSwipeStart(int position)
            {
                // disable swipe activity
                ((MainActivity) getActivity()).getMainAppViewPager().setSwipeable(false);
            }

            @Override
            public void onSwipeEnd(int position)
            {
                // enable swipe activity
                ((MainActivity) getActivity()).getMainAppViewPager().setSwipeable(true);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row's Conversation is wrapped with Parceler to pass through the intent under
                // the conversation key.
                Conversation conv = (Conversation) parent.getItemAtPosition(position);

                Parcelable wrapped = Parcels.wrap(conv);
                Intent intent = new Intent(getActivity(), MessagesActivity.class);
                intent.putExtra("conversation", wrapped);
                startActivity(intent);
            }
        });

        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // Only the position is stored here; the dialog resolves it to a user id at once.
                convToDelete = position;
                showConfirmDialog();

                return false;
            }
        });

        return inflatedView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isCurrentActivity = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_MESSAGE_RECEIVED");
        getActivity().registerReceiver(mIntentReceiver, filter);

        refreshList();

        // First run after 1000 ms, then every 300000 ms, that is every 5 minutes; each run does
        // nothing without an activity or an internet connection.
        convInfoRefreshTimer = new Timer();
        convInfoRefreshTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the timer thread: the activity is read once, and the rows are read on
                // the UI thread, where the list is replaced.
                final Activity activity = getActivity();
                if (activity != null && Helpers.isInternetConnected(activity))
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The fragment may be removed between posting and running, and
                            // refreshing then would have no activity.
                            if (isAdded())
                            {
                                refreshVisibleConversationsInfo();
                            }
                        }
                    });
                }
            }
        }, 1000, 300000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isCurrentActivity = false;

        getActivity().unregisterReceiver(mIntentReceiver);

        convInfoRefreshTimer.cancel();
    }

    /**
     * Reads the conversations fresh from Realm on each call and either creates the adapter or
     * swaps its data, then shows the empty label when there are none.
     */
    public void refreshList()
    {
        // Get all the conversations
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));

        List<Conversation> conversations;

        // When the stored blocked value equals "1", only administrator conversations are listed; a
        // null value counts as not blocked.
        if (UserHelpers.getUserBlocked(getActivity()) != null && UserHelpers.getUserBlocked(getActivity()).equals("1"))
        {
            conversations = convRealm.where(Conversation.class).equalTo("isAdministrator", true).findAll();
        }
        else
        {
            conversations = convRealm.where(Conversation.class).findAll();
        }

        // Copies the results to plain objects, since objects still managed by a Realm cannot be
        // used after it is closed on the next line.
        conversations = convRealm.copyFromRealm(conversations);
        convRealm.close();

        // Sorting needs the unmanaged copy, since Realm results cannot be reordered in place.
        Collections.sort(conversations);

        // Pass them to the adapter and data refresh
        if (adapter == null)
        {
            adapter = new ConversationsAdapter(getActivity(), conversations);

            listview.setAdapter(adapter);
        }
        else
        {
            adapter.setConversations(conversations);
            adapter.notifyDataSetChanged();
        }

        // Show an empty label when none
        if (conversations.size() > 0)
        {
            emptyListTextView.setVisibility(View.GONE);
        }
        else
        {
            emptyListTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stamps last_user_info_update with the current time on each stored non-administrator
     * conversation matching an adapter row, collects their user ids, and asks ConversationHelpers
     * to refresh those users; when that finishes the list is rebuilt from Realm.
     */
    private void refreshVisibleConversationsInfo()
    {
        if (listview != null)
        {
            final Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));

            long now = new Date().getTime();

            try
            {
                // Every row in the adapter is refreshed, not only the visible ones.
                convRealm.beginTransaction();

                List<String> userIds = new ArrayList<>();

                for (int i = 0 ; i < adapter.getCount(); i++)
                {
                    final Conversation conv = adapter.getItem(i);

                    // Administrator rows never match here, so they are neither stamped nor sent;
                    // rows with no stored copy or no user id are skipped as well.
                    Conversation dbConv = convRealm.where(Conversation.class).equalTo("user_id", conv.getUser_id()).equalTo("isAdministrator", false).findFirst();

                    if (dbConv != null && conv.getUser_id() != null)
                    {
                        dbConv.setLast_user_info_update(now);
                        userIds.add(conv.getUser_id());
                    }
                }

                // The stamps are committed before the request starts, so they persist even if the
                // update fails.
                convRealm.commitTransaction();

                // Given the application context rather than the activity, which stays valid for as
                // long as the request runs.
                ConversationHelpers.updateConversationListInfo(getActivity().getApplicationContext(), userIds, new OnLoadDoneListener()
                {
                    @Override
                    public void onFinished()
                    {
                        if (listview != null)
                        {
                            // post queues refreshList on the UI thread whichever thread calls
                            // onFinished, and only while the list view is still bound.
                            listview.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    refreshList();
                                }
                            });
                        }

                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Closes this instance on success and failure alike; refreshList opens its own
                // when the callback fires.
                convRealm.close();
            }
        }
    }

    private void showConfirmDialog()
    {
        // The swiped conversation is kept by its user: a new message or a refresh can sort the
        // rows again before the yes button is tapped.
        final String userId = adapter.getItem(convToDelete).getUser_id();
        AlertDialog dialogBox = new AlertDialog.Builder(getActivity())
                .setMessage(IdsHelpers.getPropertyNameFromID(getActivity(), "confirm_delete_conversation"))
                .setPositiveButton(IdsHelpers.getPropertyNameFromID(getActivity(), "oui"), new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Finds the row for the saved user id in the current order and deletes
                        // only the first match; if it is gone, nothing happens.
                        for (int i = 0; i < adapter.getCount(); i++)
                        {
                            if (userId.equals(adapter.getItem(i).getUser_id()))
                            {
                                deleteConversation(i);
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(IdsHelpers.getPropertyNameFromID(getActivity(), "non"), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        dialogBox.show();
    }


    /**
     * Shows a progress dialog, then publishes a message of type id 11 for the row's user on the
     * pair's history channel and deletes locally only once the publish succeeds; without a chat id
     * nothing is published and the local delete runs at once.
     */
    private void deleteConversation(int position)
    {
        Realm convRealm = null;
        try
        {
            if (adapter != null)
            {
                final Dialog d = Helpers.getProgressDialog(getActivity());

                d.show();
                Conversation conv = adapter.getItem(position);

                convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));

                Message message = ChatHelpers.getEmptyMessage(getActivity(), conv.getUser_id());
                message.setType_id(11);

                Map messageMap = ChatHelpers.getMessageMap(message);
                Map pnMessage = new HashMap();
                pnMessage.put("pn_other", messageMap);

                final String chatId = message.getChat_id();
                String senderId = message.getSender_id();

                if (chatId != null)
                {

                    String historyChannel = "history_";

                    // The two ids go in lexical order so both participants name the same channel:
                    // chat id b with sender a, or the reverse, both give history_a_b.
                    if (chatId.compareTo(senderId) < 0)
                    {
                        historyChannel += chatId + "_" + senderId;
                    }
                    else
                    {
                        historyChannel += senderId + "_" + chatId;
                    }

                    Log.v("channel", historyChannel);
                    PubNub pubnub = new PubNub(Config.getPubNubConfig(getActivity()));

                    // Stored in history and sent by POST; the callback dismisses the progress
                    // dialog on success and error alike.
                    pubnub.publish().message(pnMessage)
                            .channel(historyChannel)
                            .shouldStore(true).usePOST(true)
                            .async(new PNCallback<PNPublishResult>()
                            {
                                @Override
                                public void onResponse(PNPublishResult result, PNStatus status)
                                {
                                    if (!status.isError())
                                    {
                                        deleteConversation(chatId);

                                        ChatHelpers.updateConversationListOnServer(getActivity());
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity(), IdsHelpers.getPropertyNameFromID(getActivity(), "error_deleting_conversation"), Toast.LENGTH_LONG).show();
                                    }
                                    d.dismiss();
                                }
                            });
                    // Closed as soon as the publish is queued; the callback's local delete opens
                    // its own instance.
                    convRealm.close();
                }
                else
                {
                    deleteConversation(chatId);
                    d.dismiss();
                    convRealm.close();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is printed and reported to Crashlytics, and the Realm is closed here if
            // the normal path did not close it.
            ex.printStackTrace();
            Crashlytics.logException(ex);
            if (convRealm != null && !convRealm.isClosed())
            {
                convRealm.close();
            }
        }
    }

    /**
     * Deletes the Conversation whose user_id equals chatId and every Message with that chat_id in
     * one transaction, then drops it from the adapter and redraws.
     */
    private void deleteConversation(String chatId)
    {
        Realm convRealm = Realm.getInstance(Config.getConversationsConfig(getActivity()));

        Conversation c = convRealm.where(Conversation.class).equalTo("user_id", chatId).findFirst();
        RealmResults<Message> messages = convRealm.where(Message.class).equalTo("chat_id", chatId).findAll();

        // The queries may run outside the transaction, but the deletions must happen inside it or
        // Realm throws.
        convRealm.beginTransaction();

        if (c != null)
        {
            c.deleteFromRealm();
        }
        messages.deleteAllFromRealm();

        convRealm.commitTransaction();

        adapter.removeConversation(chatId);
        adapter.notifyDataSetChanged();

        convRealm.close();
    }

}
