/*
 * Holds a Video list in private data; getVideosList reads it, and setId is the method that
 * replaces it.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Video;

import java.util.List;

public class VideosResponse extends BaseResponse {

    private List<Video> data;

    public List<Video> getVideosList() {
        return data;
    }

    public void setId(List<Video> videosList) {
        this.data = videosList;
    }
}
