/*
 * Streams a file or a byte array as an OkHttp request body in 2,048-byte chunks and posts upload
 * progress percentages to UploadCallbacks on the main thread. When the byte array is set it takes
 * precedence over the file for both contentLength and writeTo.
 */
package com.ixdatia.boys.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private byte[] mBytes;

    private UploadCallbacks mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    public ProgressRequestBody(final File file, final UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

  public ProgressRequestBody(final byte[] bytes , final UploadCallbacks listener) {
        mBytes = bytes;
        mListener = listener;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() throws IOException {
        // Uses the byte array's length when it is non-null, otherwise the file's length.
        return (mBytes==null) ? mFile.length() : mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
         InputStream in;
        long total;
        if(mBytes==null)
        {
            total = mFile.length();
            in = new FileInputStream(mFile);
        }
        else
        {
            total = mBytes.length;
          in = new ByteArrayInputStream(mBytes);
        }
        long uploaded = 0;

        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int read;
            // A Handler on the main Looper moves each progress report off the writing thread, so
            // callbacks may still arrive after writeTo returns.
            Handler handler = new Handler(Looper.getMainLooper());
            // One report is posted per chunk, before that chunk is written; empty input posts
            // none.
            while ((read = in.read(buffer)) != -1) {

                uploaded += read;

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, total));
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            Log.v("progress","uploaded: "+mUploaded+" total: "+mTotal);
            // Long arithmetic runs before the cast: 5,000 of 20,000 bytes gives 100*5000/20000 =
            // 25.
            mListener.onProgressUpdate((int)(100 * mUploaded / mTotal));
        }
    }
}
