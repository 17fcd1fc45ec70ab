/*
 * Answers MediaMetadataRetriever calls in tests by running ffprobe and ffmpeg on the host.
 * setDataSource records a file path that every later call reads, so it has to come first. Metadata
 * comes from probe and frames from frame, and both go through run, which starts the process and
 * returns its combined output. The static seconds helper reuses probe on any file.
 */
package com.ixdatia.boys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * The device's media decoder in tests: MediaMetadataRetriever reads a video file's size, length
 * and frames with the host's ffprobe and ffmpeg.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        // Only the URI's path part is kept, so a file URI resolves to a file on the host.
        this.path = uri.getPath();
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                // ffprobe prints the duration in seconds, for example 12.345, which becomes
                // "12345" milliseconds as the platform's duration key reports it.
                return String.valueOf(Math.round(Double.parseDouble(probe(path, "format=duration")) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probe(path, "stream=width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probe(path, "stream=height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // When there is no rotation side data, ffprobe prints nothing and the result is
                // reported as "0". Otherwise the probe runs a second time to return the value.
                return probe(path, "stream_side_data=rotation").isEmpty() ? "0" : probe(path, "stream_side_data=rotation");
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
        // Decodes the full-size frame first, then scales it with filtering to the requested size.
        return Bitmap.createScaledBitmap(frame(timeUs), width, height, true);
    }

    /** The length in seconds of a video file. */
    public static double seconds(File video) {
        return Double.parseDouble(probe(video.getPath(), "format=duration"));
    }

    private Bitmap frame(long timeUs) {
        try {
            File png = File.createTempFile("frame", ".png");
            // Locale.US keeps a dot as the decimal separator for ffmpeg, so 1,500,000 µs becomes
            // "1.500". Placing -ss before -i seeks in the input, and -frames:v 1 writes a single
            // PNG.
            run("ffmpeg", "-v", "error", "-y", "-ss", String.format(Locale.US, "%.3f", timeUs / 1e6), "-i", path,
                    "-frames:v", "1", png.getPath());
            try (FileInputStream in = new FileInputStream(png)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure of the command or the decode surfaces as an unchecked exception, which
            // fails the test.
            throw new IllegalStateException(e);
        }
    }

    private static String probe(String path, String entry) {
        // -select_streams v:0 limits stream entries to the first video stream, and csv=p=0 prints
        // the bare value; trim drops the trailing newline.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of", "csv=p=0", path).trim();
    }

    /** Runs a host command and returns what it prints. */
    static String run(String... command) {
        try {
            // stderr is merged into the output, so with -v error any error message becomes the
            // returned text.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // The \A delimiter makes the whole output one token. Reading it before waitFor keeps
            // the process from blocking on a full pipe, and empty output yields an empty string.
            Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
            String out = scanner.hasNext() ? scanner.next() : "";
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
