/*
 * Converts a User to and from an Android Parcel, copying each non-transient field of User by name
 * through reflection. writeToParcel starts a fresh IdentityCollection. write then emits an
 * identity key and, only the first time it sees an object, all 37 fields in a fixed order. read
 * consumes that same order to rebuild the object, and the nested CREATOR is the entry point the
 * platform calls to unparcel. The photo goes through Photo$$Parcelable with the same identity map,
 * so an object reached twice in one parcel is written once and read back as one shared instance.
 * Any change to the field sequence in write must be mirrored exactly in read.
 */
package com.ixdatia.boys.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable implements Parcelable, ParcelWrapper<User> {

    /**
     * The platform looks up this public static CREATOR field to rebuild the Parcelable on the
     * receiving side; it delegates to read with an empty identity map.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();
    /**
     * The wrapped instance. It is set only by the constructor and handed back by getParcel; on the
     * receiving side it is the object that read rebuilt.
     */
    private User user;

    public User$$Parcelable(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write makes keys start afresh, matching the
        // new map that Creator$$3 builds for each read.
        write(user, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes user into parcel. identityMap is shared with nested writes such as the photo, so the
     * caller must pass the same map for the whole object graph of one parcel.
     */
    public static void write(User user, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in this map; any other value means it was already
        // written earlier in the same parcel.
        int identity = identityMap.getKey(user);
        if(identity != -1) {
            // Only the existing key is written; the reader finds it in its own map and returns the
            // instance it built before, so no fields follow.
            parcel.writeInt(identity);
        } else {
            // put assigns the next key, which is written first so read can register the new
            // instance under the same number.
            parcel.writeInt(identityMap.put(user));
            // Each nullable Integer is written as a flag then a value: circumcision 3 becomes the
            // ints 1, 3, and null becomes the single int -1. getField reads the private field by
            // the name string, so that name must match the declaration in User exactly; renaming
            // the field there breaks this line and the matching line in read.
            if(InjectionUtil.getField(Integer.class, User.class, user, "circumcision") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "circumcision").intValue());
            }

            if(InjectionUtil.getField(Boolean.class, User.class, user, "is_favorite") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // A Boolean is written as the flag 1 followed by 1 for true or 0 for false, so
                // true becomes 1, 1.
                parcel.writeInt(InjectionUtil.getField(Boolean.class, User.class, user, "is_favorite").booleanValue()?1:0);
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "ethnicity") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "ethnicity").intValue());
            }

            if(InjectionUtil.getField(Double.class, User.class, user, "distance") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // A Double uses an int flag followed by a double, so the reader must call readInt
                // and then readDouble in that order.
                parcel.writeDouble(InjectionUtil.getField(Double.class, User.class, user, "distance").doubleValue());
            }

            // Strings are written with no flag, because writeString records null itself.
            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "birth_date"));
            if(InjectionUtil.getField(Double.class, User.class, user, "latitude") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(InjectionUtil.getField(Double.class, User.class, user, "latitude").doubleValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "sex_size") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "sex_size").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "notifications_enabled"));
            if(InjectionUtil.getField(Integer.class, User.class, user, "hairiness") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "hairiness").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "profile_status"));
            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "profile_image"));
            if(InjectionUtil.getField(Integer.class, User.class, user, "eye_color") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "eye_color").intValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "ssr") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "ssr").intValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "corpulence") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "corpulence").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "nickname"));
            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "id"));
            if(InjectionUtil.getField(Integer.class, User.class, user, "height") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "height").intValue());
            }

            if(InjectionUtil.getField(Double.class, User.class, user, "longitude") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(InjectionUtil.getField(Double.class, User.class, user, "longitude").doubleValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "beard_type") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "beard_type").intValue());
            }

            if(InjectionUtil.getField(Boolean.class, User.class, user, "is_blocked_me") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Boolean.class, User.class, user, "is_blocked_me").booleanValue()?1:0);
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "connection_status") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "connection_status").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "is_location_masked"));
            // The photo is written in place with the same identityMap, so a Photo that is shared
            // within this parcel is encoded once and later referenced by key.
            Photo$$Parcelable.write(InjectionUtil.getField(Photo.class, User.class, user, "photo"), parcel, flags, identityMap);
            if(InjectionUtil.getField(Integer.class, User.class, user, "weight") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "weight").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "biography"));
            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "community"));
            // Dates go through Java serialization, and read must cast the result of
            // readSerializable back to Date.
            parcel.writeSerializable(InjectionUtil.getField(Date.class, User.class, user, "last_flirt"));
            if(InjectionUtil.getField(Integer.class, User.class, user, "hair_color") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "hair_color").intValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "sexual_orientation") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "sexual_orientation").intValue());
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "hair_type") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "hair_type").intValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "country_code"));
            if(InjectionUtil.getField(Boolean.class, User.class, user, "is_blocked") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Boolean.class, User.class, user, "is_blocked").booleanValue()?1:0);
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "hiv_status") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "hiv_status").intValue());
            }

            parcel.writeSerializable(InjectionUtil.getField(Date.class, User.class, user, "online_date"));
            parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "phone_number"));
            if(InjectionUtil.getField(Boolean.class, User.class, user, "is_banned") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Boolean.class, User.class, user, "is_banned").booleanValue()?1:0);
            }

            if(InjectionUtil.getField(Integer.class, User.class, user, "sexual_preferences") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(InjectionUtil.getField(Integer.class, User.class, user, "sexual_preferences").intValue());
            }

        }
    }

    /**
     * Returns 0 because the parcel holds only plain values and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public User getParcel() {
        // On the receiving side this is the User that read produced through the CREATOR.
        return user;
    }

    /**
     * Rebuilds a User from parcel. It must read values in exactly the order write produced them,
     * because the parcel has no field names; one skipped or extra read shifts every later value.
     */
    public static User read(Parcel parcel, IdentityCollection identityMap) {
        User user;
        int identity = parcel.readInt();
        // A key already in the map means write emitted a back-reference, so no field data follows
        // for this object.
        if(identityMap.containsKey(identity)) {
            // A key that is still marked reserved makes read throw, as the message describes,
            // instead of returning a half-built object.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            user = (User)identityMap.get(identity);
        } else {
            // The key is reserved and the empty User is stored before any field is read. A nested
            // object, such as the photo, that refers back to this user can then resolve to this
            // same instance.
            int reservation = identityMap.reserve();
            // new User() runs the field initializers, so transient fields that are never parcelled
            // come back as num_photos 0, isFcmRegistered false and both push strings "true".
            user = new User();
            identityMap.put(reservation, user);
            // Each nullable boxed value is preceded by a flag: negative means null.
            InjectionUtil.setField(User.class, user, "circumcision", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            // A Boolean becomes true only when its value int equals 1, so a non-negative flag
            // followed by 0 or by any other number yields false.
            InjectionUtil.setField(User.class, user, "is_favorite", parcel.readInt() < 0?null:Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(User.class, user, "ethnicity", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "distance", parcel.readInt() < 0?null:Double.valueOf(parcel.readDouble()));
            // A string has no flag here, which matches its plain writeString in write.
            InjectionUtil.setField(User.class, user, "birth_date", parcel.readString());
            InjectionUtil.setField(User.class, user, "latitude", parcel.readInt() < 0?null:Double.valueOf(parcel.readDouble()));
            InjectionUtil.setField(User.class, user, "sex_size", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));

            InjectionUtil.setField(User.class, user, "notifications_enabled", parcel.readString());
            InjectionUtil.setField(User.class, user, "hairiness", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "profile_status", parcel.readString());
            InjectionUtil.setField(User.class, user, "profile_image", parcel.readString());
            InjectionUtil.setField(User.class, user, "eye_color", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "ssr", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "corpulence", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "nickname", parcel.readString());
            InjectionUtil.setField(User.class, user, "id", parcel.readString());
            InjectionUtil.setField(User.class, user, "height", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "longitude", parcel.readInt() < 0?null:Double.valueOf(parcel.readDouble()));
            InjectionUtil.setField(User.class, user, "beard_type", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "is_blocked_me", parcel.readInt() < 0?null:Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(User.class, user, "connection_status", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));

            InjectionUtil.setField(User.class, user, "is_location_masked", parcel.readString());
            Class<User> userClass = User.class;
            // The photo is read with the same map at the same point where write placed it, between
            // is_location_masked and weight.
            Photo photo = Photo$$Parcelable.read(parcel, identityMap);
            InjectionUtil.setField(userClass, user, "photo", photo);

            InjectionUtil.setField(User.class, user, "weight", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "biography", parcel.readString());
            InjectionUtil.setField(User.class, user, "community", parcel.readString());
            // The cast expects a Date; any other serialized type at this position would throw
            // ClassCastException.
            InjectionUtil.setField(User.class, user, "last_flirt", (Date) parcel.readSerializable());
            InjectionUtil.setField(User.class, user, "hair_color", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "sexual_orientation", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "hair_type", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "country_code", parcel.readString());
            InjectionUtil.setField(User.class, user, "is_blocked", parcel.readInt() < 0?null:Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(User.class, user, "hiv_status", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(User.class, user, "online_date", (Date) parcel.readSerializable());
            InjectionUtil.setField(User.class, user, "phone_number", parcel.readString());
            InjectionUtil.setField(User.class, user, "is_banned", parcel.readInt() < 0?null:Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(User.class, user, "sexual_preferences", parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt()));

        }

        return user;
    }

    public static final class Creator$$3 implements Parcelable.Creator<User$$Parcelable> {
        @Override
        public User$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own empty IdentityCollection, so keys from one
            // parcel never resolve against another.
            return new User$$Parcelable(User$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int size) {
            // The platform uses this to size arrays of this Parcelable; the elements start as
            // null.
            return new User$$Parcelable[size];
        }
    }
}
