package com.ixdatia.boys.activities;

import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

/**
 * The crop screen of a photo to add: the image comes as a Uri under CROP_IMAGE_EXTRA_SOURCE, or as
 * a string under MEDIA_URI; the result is read with CropImage.getActivityResult.
 */
public class EditPhotoActivity extends CropImageActivity {

    @Override
    protected Uri getSourceUri() {
        String mediaUri = getIntent().getStringExtra("MEDIA_URI");
        // When both extras are present, MEDIA_URI wins over the crop extra.
        return mediaUri != null ? Uri.parse(mediaUri) : super.getSourceUri();
    }
}
