/*
 * Stand-in for K4LVideoTrimmer (life.knowledge4.videotrimmer), not served: a video with a bar to
 * pick the part to keep (start and end handles, at most the maximum duration apart) and Cancel and
 * Save buttons. Save cuts that part out with the ffmpeg stand-in into a new file beside the app's
 * files and hands back its Uri. The video's length comes from the framework's metadata; where it
 * can't be read, the bar spans the maximum duration.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    private final VideoView videoView;
    private final RangeView rangeView;
    private Uri uri;
    private int maxDuration;
    private float durationSeconds;
    private float startSeconds;
    private float endSeconds;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        rangeView = new RangeView(context);
        addView(rangeView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (onTrimVideoListener != null) {
                    onTrimVideoListener.cancelAction();
                }
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onK4LVideoListener != null) {
                    onK4LVideoListener.onVideoPrepared();
                }
            }
        });
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        videoView.setVideoURI(uri);
        durationSeconds = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), uri);
            durationSeconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
        } catch (Exception e) {
            // unknown length: the bar spans the maximum duration
        }
        resetRange();
    }

    /** The longest part that can be kept, in seconds. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        resetRange();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    private float barSeconds() {
        return durationSeconds > 0 ? durationSeconds : maxDuration;
    }

    private void resetRange() {
        startSeconds = 0;
        endSeconds = maxDuration > 0 ? Math.min(barSeconds(), maxDuration) : barSeconds();
        rangeView.invalidate();
    }

    private void save() {
        if (onTrimVideoListener == null || uri == null) {
            return;
        }
        onTrimVideoListener.onTrimStarted();
        // The output always goes to the app's files folder; the library's setDestinationPath,
        // which chooses that folder, has no counterpart in this stub.
        final File out = new File(getContext().getFilesDir(), "trimmed_" + UUID.randomUUID() + ".mp4");
        String[] command = {"-ss", seconds(startSeconds), "-i", uri.getPath(), "-t", seconds(endSeconds - startSeconds),
                "-c", "copy", out.getAbsolutePath()};
        try {
            FFmpeg.getInstance(getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    onTrimVideoListener.getResult(Uri.fromFile(out));
                }

                @Override
                public void onFailure(String message) {
                    onTrimVideoListener.onError(message);
                }
            });
        } catch (Exception e) {
            onTrimVideoListener.onError(e.getMessage());
        }
    }

    private static String seconds(float value) {
        return String.format(Locale.US, "%.3f", value);
    }

    /** The bar: the kept part between two handles; a touch moves the nearer handle. */
    private class RangeView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RangeView(Context context) {
            super(context);
        }

        private float x(float seconds) {
            return getWidth() * seconds / barSeconds();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float at = Math.max(0, Math.min(barSeconds(), event.getX() / getWidth() * barSeconds()));
            if (Math.abs(at - startSeconds) < Math.abs(at - endSeconds)) {
                startSeconds = Math.min(at, endSeconds);
                if (maxDuration > 0) {
                    endSeconds = Math.min(endSeconds, startSeconds + maxDuration);
                }
            } else {
                endSeconds = Math.max(at, startSeconds);
                if (maxDuration > 0) {
                    startSeconds = Math.max(startSeconds, endSeconds - maxDuration);
                }
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.DKGRAY);
            paint.setColor(Color.rgb(0xf6, 0xaf, 0x26));
            canvas.drawRect(x(startSeconds), 0, x(endSeconds), getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(getHeight() / 3f);
            canvas.drawText(seconds(startSeconds) + " - " + seconds(endSeconds) + " s", 8, getHeight() * 0.65f, paint);
        }
    }
}
