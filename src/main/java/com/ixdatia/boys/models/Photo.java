/*
 * Holds one photo's id, URL, server status, sync action and profile flag. Every public getter and
 * setter goes through the realmGet$ or realmSet$ accessor of its field. The status tests derive
 * pending, private and public from the single status string.
 */
package com.ixdatia.boys.models;

import io.realm.RealmObject;

import org.parceler.Parcel;

/**
 * Realm photo record, the twin of Video: status is the server's ("pending" until moderated,
 * "private", or public otherwise) and syncStatus the pending sync action ("upload", "synced" or
 * "delete"). Natural order puts the profile photo first and keeps the rest as they are.
 */
@Parcel(analyze = {Photo.class}, value = Parcel.Serialization.BEAN)
public class Photo extends RealmObject implements Comparable<Photo> {

    private String id;
    private String url;
    private String status;
    private String syncStatus;
    // A null stored here is read as false by getIsProfilePhoto.
    private Boolean is_profile_photo = false;

    public Photo() { }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getSyncStatus() {
        return realmGet$syncStatus();
    }

    public void setSyncStatus(String syncStatus) {
        realmSet$syncStatus(syncStatus);
    }

    public Boolean getIsProfilePhoto() {
        return realmGet$is_profile_photo() == null ? false : realmGet$is_profile_photo();
    }

    public void setIsProfilePhoto(Boolean isProfilePhoto) {
        realmSet$is_profile_photo(isProfilePhoto);
    }

    // The status is compared ignoring case, so "PENDING" also counts. A null or unrecognised
    // status makes the photo neither pending nor private, and therefore public.
    public boolean isPending() {
        return "pending".equalsIgnoreCase(realmGet$status());
    }

    public boolean isPrivate() {
        return "private".equalsIgnoreCase(realmGet$status());
    }

    public boolean isPublic() {
        return !isPending() && !isPrivate();
    }

    @Override
    public int compareTo(Photo other) {
        // The arguments are reversed so that true sorts first. For a profile photo compared with a
        // non-profile one, Boolean.compare(false, true) gives -1 and places the profile photo
        // earlier. Two non-profile photos give 0, so a stable sort keeps their order.
        return Boolean.compare(other.getIsProfilePhoto(), getIsProfilePhoto());
    }

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$url() {
        return url;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public String realmGet$status() {
        return status;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public String realmGet$syncStatus() {
        return syncStatus;
    }

    public void realmSet$syncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Boolean realmGet$is_profile_photo() {
        return is_profile_photo;
    }

    public void realmSet$is_profile_photo(Boolean is_profile_photo) {
        this.is_profile_photo = is_profile_photo;
    }
}
