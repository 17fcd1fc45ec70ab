/*
 * Holds a Photo list in private data, reached only through getPhotosList and setPhotosList, whose
 * names differ from the field's name.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Photo;

import java.util.List;

public class PhotosResponse extends BaseResponse {

    private List<Photo> data;

    public List<Photo> getPhotosList() {
        return data;
    }

    public void setPhotosList(List<Photo> photosList) {
        this.data = photosList;
    }
}
