/*
 * Realm record for one chat message. It carries ids, type codes, plain and HTML text, media and
 * thumbnail urls, location, signature and the sender's nickname and photo url, along with a
 * progress value, a local file path and audio playing and duration fields. Every public getter and
 * setter goes through the realmGet$/realmSet$ accessors, which on a Realm-managed proxy read and
 * write the database instead of these fields. Messages order by received time, falling back to the
 * send timestamp and then to the epoch.
 */
package com.ixdatia.boys.models;

import io.realm.MessageRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Two messages with the same effective date compare as 0. A stable sort such as Collections.sort
 * therefore keeps their existing relative order.
 */
public class Message extends RealmObject implements Comparable<Message>, MessageRealmProxyInterface {

    private String id;
    private String chat_id;
    private String sender_id;
    private int type_id;
    private int moderation_type_id;

    private String url;
    private String thumbnail_url;
    private String message;
    private String media_id;

    /**
     * These initial values apply only to objects built in Java. A managed proxy reports whatever
     * is stored in the database.
     */
    private int status = 0;
    /**
     * This flag is boxed, so a null can still be set or stored even though it starts false.
     * getHeader maps that null to false.
     */
    private Boolean isHeader = false;
    /**
     * The channel type starts at 1 rather than 0.
     */
    private int channel_type = 1;

    private String local_path;
    private int progress = 0;
    /**
     * There is no initializer, so direction is 0 until setDirection is called.
     */
    private int direction;

    /**
     * Boxed like isHeader, and getAudioPlaying likewise maps null to false.
     */
    private Boolean isAudioPlaying = false;
    private int audioDuration = 0;

    /**
     * Also boxed, but getIs_moderated returns it unchanged, so callers may receive null.
     */
    private Boolean is_moderated = false;
    private String signature;
    /**
     * The coordinates are primitive doubles, so an unset location reads as 0.0, 0.0 rather than
     * null.
     */
    private double longitude;
    private double latitude;

    private String html_message;
    /**
     * Both dates may be null. getReceived_timestamp picks between them for display order and for
     * compareTo.
     */
    private Date timestamp;
    private Date received_timestamp;

    private String nickname;
    private String profile_photo_url;

    /**
     * Realm requires a public no-argument constructor to create managed instances.
     */
    public Message() {
    }

    /**
     * Each getter and setter delegates to realmGet$/realmSet$ rather than touching the field. On a
     * managed proxy those accessors are overridden to use the database, and the plain fields stay
     * unset.
     */
    public String getChat_id() {
        return realmGet$chat_id();
    }

    public void setChat_id(String chat_id) {
        realmSet$chat_id(chat_id);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getDirection() {
        return realmGet$direction();
    }

    public void setDirection(int direction) {
        realmSet$direction(direction);
    }

    /**
     * Returns received_timestamp when it is set, otherwise timestamp, otherwise a fresh Date(0) at
     * the epoch, so the result is never null. For example, a message with only timestamp set
     * reports that timestamp, and one with neither date sorts before every dated message.
     */
    public java.util.Date getReceived_timestamp() {
        return realmGet$received_timestamp() == null ? (realmGet$timestamp() == null ? new Date(0) : realmGet$timestamp()) : realmGet$received_timestamp();
    }

    public void setReceived_timestamp(java.util.Date received_timestamp) {
        realmSet$received_timestamp(received_timestamp);
    }

    /**
     * Maps a null header flag to false, so the result can be unboxed without a null check.
     */
    public Boolean getHeader() {
        return realmGet$isHeader()==null ? false : realmGet$isHeader();
    }

    /**
     * Accepts null, which the getter turns back into false.
     */
    public void setHeader(Boolean header) {
        realmSet$isHeader(header);
    }

    public int getChannel_type() {
        return realmGet$channel_type();
    }

    public void setChannel_type(int channel_type) {
        realmSet$channel_type(channel_type);
    }

    public String getLocal_path() {
        return realmGet$local_path();
    }

    public void setLocal_path(String local_path) {
        realmSet$local_path(local_path);
    }

    /**
     * Progress starts at 0, and no range is enforced on it here.
     */
    public int getProgress() {
        return realmGet$progress();
    }

    public void setProgress(int progress) {
        realmSet$progress(progress);
    }

    /**
     * Uses the same null-to-false mapping as getHeader.
     */
    public Boolean getAudioPlaying() {
        return realmGet$isAudioPlaying() == null ? false : realmGet$isAudioPlaying();
    }

    public void setAudioPlaying(Boolean audioPlaying) {
        realmSet$isAudioPlaying(audioPlaying);
    }

    public int getAudioDuration() {
        return realmGet$audioDuration();
    }

    public void setAudioDuration(int audioDuration) {
        realmSet$audioDuration(audioDuration);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getType_id() {
        return realmGet$type_id();
    }

    public void setType_id(int type_id) {
        realmSet$type_id(type_id);
    }

    public int getModeration_type_id() {
        return realmGet$moderation_type_id();
    }

    public void setModeration_type_id(int moderation_type_id) {
        realmSet$moderation_type_id(moderation_type_id);
    }

    public String getSender_id() {
        return realmGet$sender_id();
    }

    public void setSender_id(String sender_id) {
        realmSet$sender_id(sender_id);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getThumbnail_url() {
        return realmGet$thumbnail_url();
    }

    public void setThumbnail_url(String thumbnail_url) {
        realmSet$thumbnail_url(thumbnail_url);
    }

    public String getMedia_id() {
        return realmGet$media_id();
    }

    public void setMedia_id(String media_id) {
        realmSet$media_id(media_id);
    }

    /**
     * Unlike getHeader, this does no null mapping, so unboxing the result needs a null check
     * first.
     */
    public Boolean getIs_moderated() {
        return realmGet$is_moderated();
    }

    public void setIs_moderated(Boolean is_moderated) {
        realmSet$is_moderated(is_moderated);
    }

    public String getSignature() {
        return realmGet$signature();
    }

    public void setSignature(String signature) {
        realmSet$signature(signature);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public Date getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(Date timestamp) {
        realmSet$timestamp(timestamp);
    }

    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getProfile_photo_url() {
        return realmGet$profile_photo_url();
    }

    public void setProfile_photo_url(String profile_photo_url) {
        realmSet$profile_photo_url(profile_photo_url);
    }

    /**
     * Compares the effective dates from getReceived_timestamp in ascending order, so the oldest
     * message comes first. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Message another) {
        return getReceived_timestamp().compareTo(another.getReceived_timestamp());
    }

    public String getHtml_message() {
        return realmGet$html_message();
    }

    public void setHtml_message(String html_message) {
        realmSet$html_message(html_message);
    }

    /**
     * Each realmGet$ method below implements the proxy interface by returning its field. Realm
     * overrides these methods on managed objects.
     */
    @Override
    public int realmGet$audioDuration() {
        return audioDuration;
    }

    @Override
    public int realmGet$channel_type() {
        return channel_type;
    }

    @Override
    public String realmGet$chat_id() {
        return chat_id;
    }

    @Override
    public int realmGet$direction() {
        return direction;
    }

    @Override
    public String realmGet$html_message() {
        return html_message;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isAudioPlaying() {
        return isAudioPlaying;
    }

    @Override
    public Boolean realmGet$isHeader() {
        return isHeader;
    }

    @Override
    public Boolean realmGet$is_moderated() {
        return is_moderated;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$local_path() {
        return local_path;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$media_id() {
        return media_id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public int realmGet$moderation_type_id() {
        return moderation_type_id;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public String realmGet$profile_photo_url() {
        return profile_photo_url;
    }

    @Override
    public int realmGet$progress() {
        return progress;
    }

    @Override
    public Date realmGet$received_timestamp() {
        return received_timestamp;
    }

    @Override
    public String realmGet$sender_id() {
        return sender_id;
    }

    @Override
    public String realmGet$signature() {
        return signature;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$thumbnail_url() {
        return thumbnail_url;
    }

    @Override
    public Date realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public int realmGet$type_id() {
        return type_id;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * Each realmSet$ method assigns its field directly, with no validation or null handling.
     */
    @Override
    public void realmSet$audioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    @Override
    public void realmSet$channel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    @Override
    public void realmSet$chat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    @Override
    public void realmSet$direction(int direction) {
        this.direction = direction;
    }

    @Override
    public void realmSet$html_message(String html_message) {
        this.html_message = html_message;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isAudioPlaying(Boolean isAudioPlaying) {
        this.isAudioPlaying = isAudioPlaying;
    }

    @Override
    public void realmSet$isHeader(Boolean isHeader) {
        this.isHeader = isHeader;
    }

    @Override
    public void realmSet$is_moderated(Boolean is_moderated) {
        this.is_moderated = is_moderated;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$local_path(String local_path) {
        this.local_path = local_path;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$media_id(String media_id) {
        this.media_id = media_id;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$moderation_type_id(int moderation_type_id) {
        this.moderation_type_id = moderation_type_id;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$profile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    @Override
    public void realmSet$progress(int progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$received_timestamp(Date received_timestamp) {
        this.received_timestamp = received_timestamp;
    }

    @Override
    public void realmSet$sender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    @Override
    public void realmSet$signature(String signature) {
        this.signature = signature;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$thumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    @Override
    public void realmSet$timestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$type_id(int type_id) {
        this.type_id = type_id;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
