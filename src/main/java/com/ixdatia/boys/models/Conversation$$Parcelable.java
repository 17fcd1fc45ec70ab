/*
 * Parceler wrapper that lets a Conversation travel inside an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to the static write
 * and read. Those two encode the fields in one fixed order that both sides must keep in step. The
 * identity map lets an instance met twice in the same parcel be written once and later referenced
 * by its key.
 */
package com.ixdatia.boys.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Conversation$$Parcelable implements Parcelable, ParcelWrapper<Conversation> {

    /**
     * The wrapped instance; getParcel returns it unchanged and writeToParcel serializes it.
     */
    private Conversation conversation;

    public Conversation$$Parcelable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(conversation, parcel, flags, new IdentityCollection());
    }


    @Override
    public Conversation getParcel() {
        return conversation;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the wrapper from a parcel.
     */
    public static final Creator$$0 CREATOR = new Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<Conversation$$Parcelable> {
        @Override
        public Conversation$$Parcelable createFromParcel(Parcel source) {
            return new Conversation$$Parcelable(read(source, new IdentityCollection()));
        }

        @Override
        public Conversation$$Parcelable[] newArray(int size) {
            return new Conversation$$Parcelable[size];
        }
    }

    /**
     * If input is already in identityMap, only its key is written. Otherwise it is registered, its
     * new key is written, and then every field follows. Any change to this order must be matched
     * in read, or later fields will be misread.
     */
    public static void write(Conversation input, Parcel outputParcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(input);
        if(identity != -1) {
            outputParcel.writeInt(identity);
        } else {
            outputParcel.writeInt(identityMap.put(input));
            outputParcel.writeString(input.getProfile_photo_url());
            outputParcel.writeInt(input.getIs_blocked_me());
            outputParcel.writeSerializable(input.getLast_received_message());
            outputParcel.writeInt(input.getUnread_messages());
            outputParcel.writeInt(input.getLast_message_direction());
            outputParcel.writeInt(input.getLast_message_type());
            outputParcel.writeLong(input.getLast_typing_indicator_update());
            // Booleans go out as 1 or 0 through writeInt; read treats only 1 as true.
            outputParcel.writeInt(input.isAdministrator() ? 1 : 0);
            outputParcel.writeInt(input.getIs_blocked());
            outputParcel.writeLong(input.getLast_user_info_update());
            outputParcel.writeString(input.getUser_id());
            // A nullable Integer needs a presence marker: -1 alone for null, or 1 followed by the
            // value, so read knows whether a second int follows.
            if(input.getLast_user_connection_status() == null) {
                outputParcel.writeInt(-1);
            } else {
                outputParcel.writeInt(1);
                outputParcel.writeInt(input.getLast_user_connection_status().intValue());
            }

            outputParcel.writeString(input.getUser_nickname());
            outputParcel.writeSerializable(input.getLast_sent_message());
            outputParcel.writeSerializable(input.getLast_acknowledge());
            outputParcel.writeString(input.getText());
            outputParcel.writeInt(input.getIs_banned() ? 1 : 0);
        }
    }

    /**
     * The key is read first. A known key returns the instance already built for it; a new key
     * builds a Conversation and reads its fields in the order write produced.
     */
    public static Conversation read(Parcel inputParcel, IdentityCollection identityMap) {
        boolean banned = false;
        Integer readInt = -1;
        int identity = inputParcel.readInt();
        Conversation output;
        if(identityMap.containsKey(identity)) {
            // A key still marked reserved belongs to an instance under construction, so reaching
            // it again is reported as a loop.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            output = (Conversation)identityMap.get(identity);
        } else {
            // The key is reserved and the new object stored under it before any field is read, so
            // a later lookup of the same key returns this instance.
            int tmpkey = identityMap.reserve();
            output = new Conversation();
            identityMap.put(tmpkey, output);
            output.setProfile_photo_url(inputParcel.readString());
            output.setIs_blocked_me(inputParcel.readInt());
            output.setLast_received_message((Date)inputParcel.readSerializable());
            output.setUnread_messages(inputParcel.readInt());
            output.setLast_message_direction(inputParcel.readInt());
            output.setLast_message_type(inputParcel.readInt());
            output.setLast_typing_indicator_update(inputParcel.readLong());
            output.setAdministrator(inputParcel.readInt() == 1);
            output.setIs_blocked(inputParcel.readInt());
            output.setLast_user_info_update(inputParcel.readLong());
            output.setUser_id(inputParcel.readString());
            readInt = inputParcel.readInt();
            // a negative marker means the status was null when written
            Integer connectionStatus = null;
            if(readInt >= 0) {
                connectionStatus = Integer.valueOf(inputParcel.readInt());
            }

            output.setLast_user_connection_status(connectionStatus);
            output.setUser_nickname(inputParcel.readString());
            output.setLast_sent_message((Date)inputParcel.readSerializable());
            output.setLast_acknowledge((Date)inputParcel.readSerializable());
            output.setText(inputParcel.readString());
            banned = inputParcel.readInt() == 1;
            output.setIs_banned(banned);
        }

        return output;
    }

}
