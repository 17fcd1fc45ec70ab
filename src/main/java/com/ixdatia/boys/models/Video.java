/*
 * Realm record for one video: ids, video and thumbnail urls, a creation date, a cached flag and a
 * sync status string. The three isSyncStatus methods test the status case-insensitively against
 * synced, upload and delete. Public getters and setters go through the realmGet$/realmSet$ proxy
 * accessors, so they also work on managed objects.
 */
package com.ixdatia.boys.models;

import io.realm.RealmObject;
import io.realm.VideoRealmProxyInterface;

import java.util.Date;

public class Video extends RealmObject implements VideoRealmProxyInterface {

    private String id;
    private String user_id;
    private String video_url;
    private String thumbnail_url;
    private Date created_at;
    /**
     * This flag is boxed, so getIsCached can return null when nothing was set.
     */
    private Boolean isCached;
    /**
     * Stored as free text, not an enum. Any value other than the three tested words makes all
     * three checks false.
     */
    private String syncStatus;

    /**
     * Realm needs this public no-argument constructor.
     */
    public Video() { }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUserId() {
        return realmGet$user_id();
    }

    public void setUserId(String user_id) {
        realmSet$user_id(user_id);
    }

    /**
     * The url accessors map onto the video_url field.
     */
    public String getUrl() {
        return realmGet$video_url();
    }

    public void setUrl(String url) {
        realmSet$video_url(url);
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnail_url();
    }

    public void setThumbnailUrl(String url) {
        realmSet$thumbnail_url(url);
    }

    public Date getCreatedAt() {
        return realmGet$created_at();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$created_at(createdAt);
    }

    public Boolean getIsCached() {
        return realmGet$isCached();
    }

    public void setIsCached(Boolean isCached) {
        realmSet$isCached(isCached);
    }

    public String getSyncStatus() {
        return realmGet$syncStatus();
    }

    /**
     * The parameter is the new sync status text, which is stored unchanged.
     */
    public void setSyncStatus(String mode) {
        realmSet$syncStatus(mode);
    }

    /**
     * The literal is the receiver, so a null status returns false instead of throwing. For
     * example, "SYNCED" returns true.
     */
    public Boolean isSyncStatusSynced() {
        return "synced".equalsIgnoreCase(realmGet$syncStatus());
    }

    /**
     * Matches "upload" in any letter case.
     */
    public Boolean isSyncStatusUpload() {
        return "upload".equalsIgnoreCase(realmGet$syncStatus());
    }

    /**
     * Matches "delete" in any letter case. One string can equal at most one of the three words, so
     * at most one check is true.
     */
    public Boolean isSyncStatusDelete() {
        return "delete".equalsIgnoreCase(realmGet$syncStatus());
    }

    /**
     * The proxy accessors read and write the fields directly, and Realm overrides them on managed
     * instances.
     */
    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isCached() {
        return isCached;
    }

    @Override
    public String realmGet$syncStatus() {
        return syncStatus;
    }

    @Override
    public String realmGet$thumbnail_url() {
        return thumbnail_url;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
    }

    @Override
    public String realmGet$video_url() {
        return video_url;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isCached(Boolean isCached) {
        this.isCached = isCached;
    }

    @Override
    public void realmSet$syncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public void realmSet$thumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    @Override
    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void realmSet$video_url(String video_url) {
        this.video_url = video_url;
    }
}
