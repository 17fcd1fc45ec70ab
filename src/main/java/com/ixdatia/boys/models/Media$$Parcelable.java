/*
 * Lets a Media travel inside an Android Parcel by writing its fields one after another and reading
 * them back in the same order. Each write or read uses its own IdentityCollection to track the
 * instances already handled. If the same Media object appears twice, it is written once and comes
 * back as one shared instance. CREATOR is what Android calls to rebuild the wrapper from a parcel.
 */
package com.ixdatia.boys.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Media, in the form of Conversation$$Parcelable: write() and read() list
 * the fields in the same order; nullable values travel behind a -1/1 marker.
 */
public class Media$$Parcelable implements Parcelable, ParcelWrapper<Media> {

    private Media media;

    public Media$$Parcelable(Media media) {
        this.media = media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(media, parcel, flags, new IdentityCollection());
    }

    @Override
    public Media getParcel() {
        return media;
    }

    public static final Creator$$0 CREATOR = new Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<Media$$Parcelable> {
        @Override
        public Media$$Parcelable createFromParcel(Parcel source) {
            return new Media$$Parcelable(read(source, new IdentityCollection()));
        }

        @Override
        public Media$$Parcelable[] newArray(int size) {
            return new Media$$Parcelable[size];
        }
    }

    public static void write(Media input, Parcel outputParcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this parcel writes only its earlier key. A new instance
        // writes its new key followed by every field.
        int identity = identityMap.getKey(input);
        if(identity != -1) {
            outputParcel.writeInt(identity);
        } else {
            outputParcel.writeInt(identityMap.put(input));
            outputParcel.writeString(input.getId());
            outputParcel.writeString(input.getPath());
            outputParcel.writeString(input.getUrl());
            outputParcel.writeString(input.getCaption());
            // For example, private true writes 1 then 1, and a null flag writes only -1. A
            // duration of 95 writes 1 followed by the long 95.
            if(input.getPrivate() == null) {
                outputParcel.writeInt(-1);
            } else {
                outputParcel.writeInt(1);
                outputParcel.writeInt(input.getPrivate() ? 1 : 0);
            }
            if(input.getVideoDuration() == null) {
                outputParcel.writeInt(-1);
            } else {
                outputParcel.writeInt(1);
                outputParcel.writeLong(input.getVideoDuration());
            }
        }
    }

    public static Media read(Parcel inputParcel, IdentityCollection identityMap) {
        // The first int is always the identity key. read must consume ints and strings in exactly
        // the order write produced them, so a new field must go at the same position in both
        // methods.
        int identity = inputParcel.readInt();
        Media output;
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            output = (Media)identityMap.get(identity);
        } else {
            // The key is reserved before the fields are read. A reference back to this object met
            // while it is still being built is then seen as a loop and fails, instead of
            // recursing.
            int tmpkey = identityMap.reserve();
            output = new Media();
            identityMap.put(tmpkey, output);
            output.setId(inputParcel.readString());
            output.setPath(inputParcel.readString());
            output.setUrl(inputParcel.readString());
            output.setCaption(inputParcel.readString());
            // The marker is read first, and the value is read only when the marker is not
            // negative, mirroring write; a null therefore uses a single int.
            output.setPrivate(inputParcel.readInt() < 0 ? null : inputParcel.readInt() == 1);
            output.setVideoDuration(inputParcel.readInt() < 0 ? null : Long.valueOf(inputParcel.readLong()));
        }

        return output;
    }

}
