/*
 * Realm-stored, Parceler-serializable chat summary for one other user: identity, last message
 * dates, unread count, and block and ban state. Besides bean accessors, it derives the latest
 * activity time from the sent and received dates. It also reports whether the newest received
 * message was acknowledged and defines an ordering for conversation lists. Parceler runs in BEAN
 * mode, so the getters and setters, not the fields, define what is parcelled.
 */
package com.ixdatia.boys.models;

import io.realm.RealmObject;

import java.util.Date;

import org.parceler.Parcel;

@Parcel(analyze={Conversation.class}, value=Parcel.Serialization.BEAN)
public class Conversation extends RealmObject implements Comparable<Conversation> {

    private String user_id;
    private String user_nickname;
    private String profile_photo_url;
    private String text;
    private int unread_messages;
    private int is_blocked;
    private int is_blocked_me;
    private Date last_received_message;
    private Date last_sent_message;
    private Date last_acknowledge;
    private int last_message_type;

    private int last_message_direction = 1; //default
    // Boxed so that an unknown status can be kept as null; the parcel form writes a -1 marker for
    // that case.
    private Integer last_user_connection_status;
    private long last_user_info_update;
    private long last_typing_indicator_update;
    private boolean isBanned;
    private boolean isAdministrator;


    public Conversation() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUnread_messages() {
        return unread_messages;
    }

    public void setUnread_messages(int unread_messages) {
        this.unread_messages = unread_messages;
    }

    public Date getLast_received_message() {
        return last_received_message;
    }

    public void setLast_received_message(Date last_received_message) {
        this.last_received_message = last_received_message;
    }

    public int getLast_message_type() {
        return last_message_type;
    }

    public void setLast_message_type(int last_message_type) {
        this.last_message_type = last_message_type;
    }

    public int getLast_message_direction() {
        return last_message_direction;
    }

    public void setLast_message_direction(int last_message_direction) {
        this.last_message_direction = last_message_direction;
    }

    public Date getLast_acknowledge() {
        // A missing acknowledgement is reported as the epoch (time 0), so isAcknowledged can
        // compare times without a null check.
        return last_acknowledge == null ? new Date(0) : last_acknowledge;
    }

    public void setLast_acknowledge(Date last_acknowledge) {
        this.last_acknowledge = last_acknowledge;
    }

    public long getLast_user_info_update() {
        return last_user_info_update;
    }

    public void setLast_user_info_update(long last_user_info_update) {
        this.last_user_info_update = last_user_info_update;
    }

    public Date getLast_sent_message() {
        return last_sent_message;
    }

    public void setLast_sent_message(Date last_sent_message) {
        this.last_sent_message = last_sent_message;
    }

    public Integer getLast_user_connection_status() {
        return last_user_connection_status;
    }

    public void setLast_user_connection_status(Integer last_user_connection_status) {
        this.last_user_connection_status = last_user_connection_status;
    }

    public long getLast_typing_indicator_update() {
        return last_typing_indicator_update;
    }

    public void setLast_typing_indicator_update(long last_typing_indicator_update) {
        this.last_typing_indicator_update = last_typing_indicator_update;
    }

    public boolean isAdministrator() {
        // A conversation with no user_id counts as administrator whatever the stored flag says.
        return this.user_id == null || isAdministrator;
    }

    public void setAdministrator(boolean administrator) {
        isAdministrator = administrator;
    }

    // ------------------------helpers-------------------------------------

    public Date getLastMessageTimestamp() {
        // Returns the later of the sent and received dates, or whichever one exists, or null if
        // neither is set; equal times return the received date.
        if (getLast_received_message() == null) {
            return getLast_sent_message();
        } else if (getLast_sent_message() == null) {
            return getLast_received_message();
        } else {
            return getLast_received_message().getTime() < getLast_sent_message().getTime()
                    ? getLast_sent_message() : getLast_received_message();
        }
    }

    // True when nothing was received. Otherwise it is true only if the acknowledgement time is at
    // or after the last received time: ack 1000 ms with received 1000 ms gives true, while
    // received 1001 ms gives false. The return type is a boxed Boolean, but the value is never
    // null.
    public Boolean isAcknowledged() {
        if (getLast_received_message() == null) {
            // we haven't received any message in this conversation
            return true;
        }
        return getLast_acknowledge().getTime() >= getLast_received_message().getTime();
    }

    // Unread conversations come first: any nonzero unread count beats zero regardless of time.
    // After that, later timestamps sort earlier and conversations with no timestamp sink to the
    // end. Two conversations that both have unread messages are compared only by time, not by
    // count.
    @Override
    public int compareTo(Conversation another) {
        // conversations with unread messages go first
        if (getUnread_messages() != 0 && another.getUnread_messages() == 0) {
            return -1;
        }
        if (getUnread_messages() == 0 && another.getUnread_messages() != 0) {
            return 1;
        }

        Date myConversationTimestamp = getLastMessageTimestamp();
        Date otherConversationTimestamp = another.getLastMessageTimestamp();

        if (myConversationTimestamp == null && otherConversationTimestamp == null) {
            return 0;
        } else if (myConversationTimestamp == null) {
            return 1;
        } else if (otherConversationTimestamp == null) {
            return -1;
        }

        // Negated so that a later date gives a negative result and comes first; for example, times
        // 2000 versus 1000 give -1.
        return -(myConversationTimestamp.compareTo(otherConversationTimestamp));

    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    public int getIs_blocked_me() {
        return is_blocked_me;
    }

    public void setIs_blocked_me(int is_blocked_me) {
        this.is_blocked_me = is_blocked_me;
    }

    // The isBanned field is exposed as getIs_banned/setIs_banned, the names the parcel code calls.
    public boolean getIs_banned() {
        return isBanned;
    }

    public void setIs_banned(boolean is_banned) {
        isBanned = is_banned;
    }
}
