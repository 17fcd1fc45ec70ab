/*
 * Holds one user profile, annotated for Gson and for Parceler, whose User$$Parcelable reads and
 * writes its private fields by name. Most attributes are nullable Integers whose getters swap null
 * for a fixed default. Some flags are stored as "true"/"false" strings but exposed as Booleans,
 * and community is stored as a string but exposed as a list of integers. Transient fields hold
 * state local to the device, which Gson skips and the parcel does not carry. Distance is computed
 * from a given point against this user's coordinates and read back rounded to whole meters.
 */
package com.ixdatia.boys.models;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.UserHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class User {

    /**
     * Field names double as the keys that User$$Parcelable passes to InjectionUtil, so renaming a
     * field here needs the matching strings changed there as well.
     */
    private String id;
    private String country_code;
    private String phone_number;
    private Integer connection_status;

    private Integer height;
    private Integer weight;
    private Integer corpulence;
    private Integer ethnicity;
    private Integer hair_color;
    private Integer hair_type;
    private Integer eye_color;
    private Integer hairiness;
    private Integer beard_type;
    private String community;

    private Integer sexual_orientation;
    private Integer sexual_preferences;
    private Integer sex_size;
    private Integer circumcision;
    private Integer ssr;
    private Integer hiv_status;

    private String nickname;
    private String biography;
    private Date last_flirt;

    private String birth_date;
    /**
     * transient keeps this out of Gson by default, and the parcel code never touches it, so every
     * new instance starts at 0.
     */
    private transient Integer num_photos = 0;
    private Photo photo;

    /**
     * These four start as false, but a setter or a parcel flag of -1 can set them to null.
     */
    private Boolean is_banned = false;
    private Boolean is_favorite = false;
    private Boolean is_blocked_me = false;
    private Boolean is_blocked = false;

    /**
     * Gson maps the JSON keys "long" and "lat" to these fields. Both default to 0.0, so
     * setDistance still computes a distance, to the point 0,0, when no coordinates were ever set.
     */
    @SerializedName("long")
    private Double longitude = 0.0;
    @SerializedName("lat")
    private Double latitude = 0.0;
    private transient String created_at;
    private transient String updated_at;

    private String profile_image;
    private String profile_status;
    private Date online_date;

    // Distance between this user and the gps.
    private Double distance;

    /**
     * A primitive int, so it is 0 by default and can never be null.
     */
    private transient int unread_messages;

    private transient Boolean isFcmRegistered = false;

    /**
     * Kept as strings and parsed by their getters. Being transient, they reset to "true" whenever
     * a new instance is built.
     */
    private transient String didEnablePushVisitors = "true";
    private transient String didEnablePushFavorites = "true";

    /**
     * Stored as a string and parcelled with writeString; getNotifications_enabled turns it into a
     * Boolean.
     */
    private String notifications_enabled = "true";
    private String is_location_masked = "false";

    /**
     * Logs only whether a token exists, never its value, then this user's id: the profile holds
     * the phone number, place and health fields, which stay out of the device log.
     */
    public void print(Context context) {
        Log.d("User Token", "print: " + (UserHelpers.getUserToken(context) != null ? "[set]" : "null"));
        Log.d("User", "print: " + id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getProfile_status() {
        return profile_status;
    }

    public void setProfile_status(String profile_status) {
        this.profile_status = profile_status;
    }

    public Date getOnline_date() {
        return online_date;
    }

    public void setOnline_date(Date online_date) {
        this.online_date = online_date;
    }

    public Integer getConnection_status() {
        // A null status is reported as 0.
        return connection_status == null ? 0 : connection_status;
    }

    public void setConnection_status(Integer connection_status) {
        this.connection_status = connection_status;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public Integer getHeight() {
        // A missing height is reported as 120. isHeightSet is the only way to tell that default
        // apart from a stored value.
        return height == null ? 120 : height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Boolean isHeightSet() {
        return height != null;
    }

    public Integer getWeight() {
        // A missing weight is reported as 45; isWeightSet tells whether a real value is stored.
        return weight == null ? 45 : weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean isWeightSet() {
        return weight != null;
    }

    public Integer getCorpulence() {
        // Each attribute getter from here through getHiv_status returns 9999 when the field is
        // null, so callers see that number in place of null.
        return corpulence == null ? 9999 : corpulence;
    }

    public void setCorpulence(Integer corpulence) {
        this.corpulence = corpulence;
    }

    public Integer getEthnicity() {
        return ethnicity == null ? 9999 : ethnicity;
    }

    public void setEthnicity(Integer ethnicity) {
        this.ethnicity = ethnicity;
    }

    public Integer getHair_color() {
        return hair_color == null ? 9999 : hair_color;
    }

    public void setHair_color(Integer hair_color) {
        this.hair_color = hair_color;
    }

    public Integer getHair_type() {
        return hair_type == null ? 9999 : hair_type;
    }

    public void setHair_type(Integer hair_type) {
        this.hair_type = hair_type;
    }

    public Integer getEye_color() {
        return eye_color == null ? 9999 : eye_color;
    }

    public void setEye_color(Integer eye_color) {
        this.eye_color = eye_color;
    }

    public Integer getHairiness() {
        return hairiness == null ? 9999 : hairiness;
    }

    public void setHairiness(Integer hairiness) {
        this.hairiness = hairiness;
    }

    public Integer getBeard_type() {
        return beard_type == null ? 9999 : beard_type;
    }

    public void setBeard_type(Integer beard_type) {
        this.beard_type = beard_type;
    }


    public Integer getSexual_orientation() {
        return sexual_orientation == null ? 9999 : sexual_orientation;
    }

    public void setSexual_orientation(Integer sexual_orientation) {
        this.sexual_orientation = sexual_orientation;
    }


    public Integer getSexual_preferences() {
        return sexual_preferences == null ? 9999 : sexual_preferences;
    }

    public void setSexual_preferences(Integer sexual_preferences) {
        this.sexual_preferences = sexual_preferences;
    }

    public Integer getSex_size() {
        return sex_size == null ? 9999 : sex_size;
    }

    public void setSex_size(Integer sex_size) {
        this.sex_size = sex_size;
    }

    public Integer getCircumcision() {
        return circumcision == null ? 9999 : circumcision;
    }

    public void setCircumcision(Integer circumcision) {
        this.circumcision = circumcision;
    }

    public Integer getSsr() {
        return ssr == null ? 9999 : ssr;
    }

    public void setSsr(Integer ssr) {
        this.ssr = ssr;
    }

    public Integer getHiv_status() {
        return hiv_status == null ? 9999 : hiv_status;
    }

    public void setHiv_status(Integer hiv_status) {
        this.hiv_status = hiv_status;
    }


    /**
     * community is stored as one string. A null or empty value returns a new list holding only
     * 9999; any other value is converted by Helpers.stringToArray.
     */
    public List<Integer> getCommunity() {
        if (Helpers.isNullOrEmpty(community)) {
            ArrayList<Integer> arr = new ArrayList<>();
            arr.add(9999);
            return arr;
        } else
            return Helpers.stringToArray(community);
    }

    public void setCommunity(List<Integer> community) {
        // A null list is swapped for an empty one before conversion, so Helpers.arrayToString
        // never receives null.
        community = community == null ? new ArrayList<Integer>() : community;
        this.community = Helpers.arrayToString(community);
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public Date getLast_flirt() {
        return last_flirt;
    }

    public void setLast_flirt(Date last_flirt) {
        this.last_flirt = last_flirt;
    }

    public Boolean getNotifications_enabled() {
        // A null value counts as true; otherwise only a case-insensitive "true" gives true, so
        // "TRUE" is true and any other text is false.
        return notifications_enabled == null ? true : notifications_enabled.equalsIgnoreCase("true");
    }

    public void setNotifications_enabled(Boolean notifications_enabled) {
        // The argument must not be null, since unboxing null for the ternary throws
        // NullPointerException. The same holds for the other setters that take a Boolean and store
        // a string.
        this.notifications_enabled = notifications_enabled ? "true" : "false";
    }

    public Boolean getIs_location_masked() {
        // Here a null value counts as false, unlike notifications_enabled.
        return is_location_masked == null ? false : is_location_masked.equalsIgnoreCase("true");
    }

    public void setIs_location_masked(Boolean is_location_masked) {
        this.is_location_masked = is_location_masked ? "true" : "false";
    }

    public Boolean getIs_favorite() {
        // Null is reported as false here and in getIs_blocked, while getIs_blocked_me and
        // getIs_banned return the raw value, which can be null.
        return is_favorite == null ? false : is_favorite;
    }

    public void setIs_favorite(Boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public Boolean getIs_blocked() {
        return is_blocked == null ? false : is_blocked;
    }

    public void setIs_blocked(Boolean is_blocked) {
        this.is_blocked = is_blocked;
    }

    public Integer getNum_photos() {
        // Guards against a null passed to setNum_photos by reporting 0.
        return num_photos == null ? 0 : num_photos;
    }

    public void setNum_photos(Integer num_photos) {
        this.num_photos = num_photos;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Boolean getFcmRegistered() {
        return isFcmRegistered;
    }

    public void setFcmRegistered(Boolean fcmRegistered) {
        isFcmRegistered = fcmRegistered;
    }

    public int getUnread_messages() {
        return unread_messages;
    }

    public void setUnread_messages(int unread_messages) {
        this.unread_messages = unread_messages;
    }

    public Integer getAge() {
        // With no birth date the age is reported as 18; otherwise Helpers.dateToAge works it out
        // from the stored string.
        return getBirth_date() == null ? 18 : Helpers.dateToAge(getBirth_date());
    }

    public void setAge(Integer age) {
        // Stores January 1 of the current year minus age, so an age of 30 gives the string for 30
        // years before the current year followed by "-01-01".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setBirth_date((year - age) + "-01-01");
    }

    public Integer getDistance() {
        // Null or exactly 999999999999.0 gives null. Other values are rounded to the nearest whole
        // number, so 1234.6 gives 1235; Math.round returns a long, which the cast narrows to int.
        return distance == null || distance == 999999999999.0 ? null : (int) Math.round(distance);
    }

    public void setDistance(double oLongitude, double oLatitude) {
        //Calculating the distance in meters
        if (this.longitude != null && this.latitude != null) {
            // The given point is A and this user's stored coordinates are B. Location's string
            // argument names a provider and does not affect the result.
            Location locationA = new Location("");
            locationA.setLongitude(oLongitude);
            locationA.setLatitude(oLatitude);

            Location locationB = new Location("");
            locationB.setLongitude(this.longitude);
            locationB.setLatitude(this.latitude);

            // distanceTo returns meters as a float, which is widened to double for storage.
            this.distance = (double) locationA.distanceTo(locationB);
        } else {
            this.distance = null;
        }
    }

    public Boolean hasProfilePhoto() {
        // True only when the photo exists, has a URL and reports itself public; a private photo
        // with a URL gives false.
        return this.photo != null && this.photo.getUrl() != null && this.photo.isPublic();
    }

    public Boolean getDidEnablePushVisitors() {
        // A null value counts as true, the same as the initial "true".
        return didEnablePushVisitors == null ? true : didEnablePushVisitors.equalsIgnoreCase("true");
    }

    public void setDidEnablePushVisitors(boolean didEnablePushVisitors) {
        this.didEnablePushVisitors = didEnablePushVisitors ? "true" : "false";
    }

    public Boolean getDidEnablePushFavorites() {
        return didEnablePushFavorites == null ? true : didEnablePushFavorites.equalsIgnoreCase("true");
    }

    public void setDidEnablePushFavorites(boolean didEnablePushFavorites) {
        this.didEnablePushFavorites = didEnablePushFavorites ? "true" : "false";
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public Boolean getIs_blocked_me() {
        // Unlike getIs_favorite, this returns the stored Boolean as it is, so it can be null after
        // a parcel read with flag -1 or a setter call with null.
        return is_blocked_me;
    }

    public void setIs_blocked_me(Boolean is_blocked_me) {
        this.is_blocked_me = is_blocked_me;
    }

    public Boolean getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(Boolean is_banned) {
        this.is_banned = is_banned;
    }

}
