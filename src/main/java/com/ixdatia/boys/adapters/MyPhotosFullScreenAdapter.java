package com.ixdatia.boys.adapters;

import android.content.Context;

import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.utils.PhotoHelpers;

import java.io.File;

/**
 * The user's own photos of one tab, full screen: those kept on the device are shown from their
 * file, the others from their URL.
 */
public class MyPhotosFullScreenAdapter extends MemberPhotosFullScreenAdapter {

    private final Context context;

    public MyPhotosFullScreenAdapter(Context context, Boolean isPublic) {
        super(context, PhotoHelpers.getPhotosList(isPublic), true);
        this.context = context;
    }

    @Override
    protected Object getSource(Photo p) {
        // A local copy is a file named by the photo's id in the app's files directory. When no
        // such file exists, the photo loads from its URL.
        File file = new File(context.getFilesDir(), p.getId());
        return file.exists() ? file : p.getUrl();
    }
}
