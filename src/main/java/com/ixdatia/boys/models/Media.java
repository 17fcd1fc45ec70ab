package com.ixdatia.boys.models;

import org.parceler.Parcel;

/**
 * A photo or video picked to be sent: a local file (path) or a stored or remote one (id, url),
 * with its caption, whether it is the user's private media, and a video's length in seconds.
 */
@Parcel(analyze = {Media.class}, value = Parcel.Serialization.BEAN)
public class Media {

    private String id;
    private String path;
    private String url;
    private String caption;
    // Defaults to false, but setPrivate() accepts null, so getPrivate() may return null.
    private Boolean isPrivate = false;
    private Long videoDuration;

    public Media() { }

    public Media(String path, boolean isPrivate) {
        this.path = path;
        this.isPrivate = isPrivate;
    }

    /**
     * A local file as a file:// URI, else the URL.
     */
    public String getUri() {
        return path != null ? "file://" + path : url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * The length as minutes and seconds, e.g. 95 s gives "1:35".
     */
    public String getVideoDurationText() {
        // A null duration shows as "0:00". Minutes are not wrapped into hours: 3700 s gives
        // "61:40".
        long seconds = videoDuration == null ? 0 : videoDuration;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
