package com.ixdatia.boys.models;

/**
 * An uploaded chat audio message: its id and the URL it is served from.
 */
public class Audio {
    /**
     * There are no setters; both values are only read through the getters.
     */
    private String id;
    private String audio_url;

    public String getId() {
        return id;
    }

    public String getAudio_url() {
        return audio_url;
    }
}
