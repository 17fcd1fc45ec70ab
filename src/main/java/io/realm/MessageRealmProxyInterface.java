/*
 * Declares a getter and setter for each stored Message field under Realm's realmGet$ and realmSet$
 * accessor names, one pair per field with matching types. The int and double fields are primitives
 * and cannot hold null, while the Boolean, String and Date fields can.
 */
package io.realm;

import java.util.Date;

/**
 * Accessor contract for the Message model's fields; the realmGet$/realmSet$ names follow Realm's
 * proxy convention, as in VideoRealmProxyInterface.
 */
public interface MessageRealmProxyInterface {
    public int realmGet$audioDuration();
    public void realmSet$audioDuration(int value);
    public int realmGet$channel_type();
    public void realmSet$channel_type(int value);
    public String realmGet$chat_id();
    public void realmSet$chat_id(String value);
    public int realmGet$direction();
    public void realmSet$direction(int value);
    public String realmGet$html_message();
    public void realmSet$html_message(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * These flags use the Boolean wrapper, so a value may be null, meaning unset, rather than only
     * true or false.
     */
    public Boolean realmGet$isAudioPlaying();
    public void realmSet$isAudioPlaying(Boolean value);
    public Boolean realmGet$isHeader();
    public void realmSet$isHeader(Boolean value);
    public Boolean realmGet$is_moderated();
    public void realmSet$is_moderated(Boolean value);
    /**
     * Coordinates are primitive doubles, so a message without a location still returns a number
     * rather than null.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public String realmGet$local_path();
    public void realmSet$local_path(String value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$media_id();
    public void realmSet$media_id(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public int realmGet$moderation_type_id();
    public void realmSet$moderation_type_id(int value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    public String realmGet$profile_photo_url();
    public void realmSet$profile_photo_url(String value);
    public int realmGet$progress();
    public void realmSet$progress(int value);
    /**
     * received_timestamp and timestamp are separate Date fields with their own accessors, and
     * either may be null.
     */
    public Date realmGet$received_timestamp();
    public void realmSet$received_timestamp(Date value);
    public String realmGet$sender_id();
    public void realmSet$sender_id(String value);
    public String realmGet$signature();
    public void realmSet$signature(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$thumbnail_url();
    public void realmSet$thumbnail_url(String value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
    public int realmGet$type_id();
    public void realmSet$type_id(int value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
