/*
 * Feeds a list view with one row per conversation, taken from a list it holds by reference.
 * getView fills a new or reused row from the conversation at that position, and lastMessage picks
 * the preview text from the last message's type and direction. setConversations swaps the list and
 * removeConversation edits it in place; neither one calls notifyDataSetChanged.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The conversations list: each row shows the peer's photo, name and online state, the last
 * message (or what was sent, for media), its time and the unread count.
 */
public class ConversationsAdapter extends BaseAdapter {

    private final Context ctx;
    private List<Conversation> conversations;

    public ConversationsAdapter(Context ctx, List<Conversation> conversations) {
        this.ctx = ctx;
        this.conversations = conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    /** Drops the conversation with this peer from the list. */
    public void removeConversation(String userId) {
        // Removes every conversation with that peer id, not just the first, and goes through the
        // iterator so the list can shrink while it is walked. The list is the object that was
        // passed in, so the caller's list loses those entries as well.
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            if (Helpers.isStringEqual(it.next().getUser_id(), userId)) {
                it.remove();
            }
        }
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so a conversation's id changes when rows above it are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every view below is set on every call, including in the fallback
        // cases; otherwise a reused row would keep the previous conversation's values.
        View row = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.row_conversation, parent, false);
        Conversation conv = getItem(position);

        ImageView image = (ImageView) row.findViewById(R.id.profile_image);
        if (conv.getProfile_photo_url() != null) {
            Glide.with(ctx).load(conv.getProfile_photo_url()).placeholder(R.drawable.profile_avatar_small)
                    .error(R.drawable.profile_avatar_small).into(image);
        } else {
            // Cancels any Glide load still pending on a reused row, so an older photo cannot
            // arrive after the avatar has been set.
            Glide.clear(image);
            image.setImageResource(R.drawable.profile_avatar_small);
        }

        ((ImageView) row.findViewById(R.id.status_indicator)).setImageResource(
                conv.getLast_user_connection_status() != null && conv.getLast_user_connection_status() == 1
                        ? R.drawable.circle_online : R.drawable.circle_offline);
        ((TextView) row.findViewById(R.id.nickname)).setText(conv.getUser_nickname());
        ((TextView) row.findViewById(R.id.text)).setText(lastMessage(conv));

        // With no last-message time the timestamp is blanked, so a reused row shows no stale time.
        Date time = conv.getLastMessageTimestamp();
        ((TextView) row.findViewById(R.id.timestamp)).setText(time == null ? "" : Helpers.formatConversationListTimestamp(ctx, time));

        TextView unread = (TextView) row.findViewById(R.id.number_messages);
        // The badge is hidden at zero or below, but its text is set either way.
        unread.setVisibility(conv.getUnread_messages() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(Integer.toString(conv.getUnread_messages()));
        return row;
    }

    /** The last message's text, or for media and flirts what was sent and by whom. */
    private String lastMessage(Conversation conv) {
        // Direction 0 counts as sent by this user and any other value as received. For example,
        // type 3 with direction 1 gives the member_sent_audio text, while type 1, or any type
        // outside 2 to 6, shows the message text.
        boolean sent = conv.getLast_message_direction() == 0;
        switch (conv.getLast_message_type()) {
            case 2:
                return IdsHelpers.getPropertyNameFromID(ctx, sent ? "photo_sent" : "member_sent_photo");
            case 3:
                return IdsHelpers.getPropertyNameFromID(ctx, sent ? "audio_sent" : "member_sent_audio");
            case 4:
                return IdsHelpers.getPropertyNameFromID(ctx, sent ? "video_sent" : "member_sent_video");
            case 5:
                return IdsHelpers.getPropertyNameFromID(ctx, sent ? "location_sent" : "member_sent_location");
            case 6:
                return IdsHelpers.getPropertyNameFromID(ctx, sent ? "flirt_sent" : "member_sent_flirt");
            default:
                return conv.getText();
        }
    }
}
