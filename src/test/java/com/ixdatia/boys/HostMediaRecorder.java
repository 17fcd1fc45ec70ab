package com.ixdatia.boys;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.Locale;

/**
 * The device's recorder in tests: what it records is a tone as long as the recording, written to
 * the output file by the host's ffmpeg when it stops.
 */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // The tone lasts at least 100 ms, so a stop right after start still writes a playable
        // file. A 2.5 s recording gives "sine=duration=2.50", and Locale.US keeps the decimal dot.
        double seconds = Math.max(100, System.currentTimeMillis() - started) / 1000.0;
        HostMediaRetriever.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                String.format(Locale.US, "sine=duration=%.2f", seconds), "-c:a", "aac", "-f", "mp4", getOutputPath());
    }
}
