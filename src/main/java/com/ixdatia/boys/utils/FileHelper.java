package com.ixdatia.boys.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files the app writes where the camera and other apps can reach them: photos, videos and audio
 * recordings in the shared pictures folder, under "Boys".
 */
public class FileHelper {

    /**
     * The only types getOutputMediaFile accepts; any other gives null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    public static Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        // Null when no file could be made.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A new file named after the current time, e.g. IMG_20240131_235959_123.jpg; null when the
     * folder can't be made or the type is unknown.
     */
    public static File getOutputMediaFile(int type) {
        // The shared pictures folder, so the camera app can write to the Uri built from this file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Boys");
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d("FileHelper", "failed to create directory " + folder);
            return null;
        }
        // Milliseconds keep names apart between calls; Locale.US keeps the digits ASCII. Two calls
        // in the same millisecond get the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                return new File(folder, "IMG_" + time + ".jpg");
            case MEDIA_TYPE_VIDEO:
                return new File(folder, "VID_" + time + ".mp4");
            case MEDIA_TYPE_AUDIO:
                return new File(folder, "AUD_" + time + ".m4a");
            default:
                return null;
        }
    }

    /**
     * Overwrites dst. Both streams are closed even if the copy fails partway.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
