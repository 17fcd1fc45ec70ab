/*
 * Declares paired getter and setter accessors for seven fields of a video record: ids, creation
 * time, sync status, video and thumbnail URLs, and a cached flag.
 */
package io.realm;

import java.util.Date;

public interface VideoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    public String realmGet$syncStatus();
    public void realmSet$syncStatus(String value);
    public String realmGet$video_url();
    public void realmSet$video_url(String value);
    public String realmGet$thumbnail_url();
    public void realmSet$thumbnail_url(String value);
    /**
     * The boxed Boolean lets the cached flag hold null as well as true or false.
     */
    public Boolean realmGet$isCached();
    public void realmSet$isCached(Boolean value);
}
