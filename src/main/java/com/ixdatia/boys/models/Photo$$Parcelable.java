/*
 * Moves a Photo through an Android Parcel field by field: four strings, then one int for the
 * profile flag. It keeps the same identity bookkeeping as the other Parceler wrappers, so a Photo
 * met again within one write is sent as its key alone and is read back as the same instance.
 */
package com.ixdatia.boys.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Photo, in the form of Conversation$$Parcelable: write() and read() list
 * the fields in the same order. A null photo travels as the identity map's null key.
 */
public class Photo$$Parcelable implements Parcelable, ParcelWrapper<Photo> {

    private Photo photo;

    public Photo$$Parcelable(Photo photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(photo, parcel, flags, new IdentityCollection());
    }

    @Override
    public Photo getParcel() {
        return photo;
    }

    public static final Creator$$0 CREATOR = new Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<Photo$$Parcelable> {
        @Override
        public Photo$$Parcelable createFromParcel(Parcel source) {
            return new Photo$$Parcelable(read(source, new IdentityCollection()));
        }

        @Override
        public Photo$$Parcelable[] newArray(int size) {
            return new Photo$$Parcelable[size];
        }
    }

    public static void write(Photo input, Parcel outputParcel, int flags, IdentityCollection identityMap) {
        // A result of -1 from getKey means this instance has not yet been written to this parcel.
        int identity = identityMap.getKey(input);
        if(identity != -1) {
            outputParcel.writeInt(identity);
        } else {
            outputParcel.writeInt(identityMap.put(input));
            outputParcel.writeString(input.getId());
            outputParcel.writeString(input.getUrl());
            outputParcel.writeString(input.getStatus());
            outputParcel.writeString(input.getSyncStatus());
            // The flag is written as 1 or 0 with no null marker. getIsProfilePhoto turns a stored
            // null into false, so a null flag comes back as false.
            outputParcel.writeInt(input.getIsProfilePhoto() ? 1 : 0);
        }
    }

    public static Photo read(Parcel inputParcel, IdentityCollection identityMap) {
        int identity = inputParcel.readInt();
        Photo output;
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            output = (Photo)identityMap.get(identity);
        } else {
            // The key is reserved before the fields are read, so a later reference to a Photo
            // still being built is caught by the isReserved check above.
            int tmpkey = identityMap.reserve();
            output = new Photo();
            identityMap.put(tmpkey, output);
            output.setId(inputParcel.readString());
            output.setUrl(inputParcel.readString());
            output.setStatus(inputParcel.readString());
            output.setSyncStatus(inputParcel.readString());
            // This must stay the fifth item read, after the four strings, to match write.
            output.setIsProfilePhoto(inputParcel.readInt() == 1);
        }

        return output;
    }

}
