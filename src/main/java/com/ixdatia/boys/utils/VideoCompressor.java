/*
 * Compresses a video file to H.264 video with AAC audio through the FFmpeg library, picking the
 * scale filter from the clip's orientation. Each compress call first loads the FFmpeg binary. Only
 * after that load succeeds does it read the clip's width, height and rotation, build the argument
 * array and run it. Results reach the caller's CompressListener: load failures and command
 * failures both arrive as onExecFail, progress lines as onExecProgress with a parsed seconds
 * value, and completion as onExecSuccess.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.ixdatia.boys.interfaces.CompressListener;
import com.ixdatia.boys.interfaces.CompressorInitListener;

import java.io.File;

public class VideoCompressor {

    /**
     * Used only to open the input file for MediaMetadataRetriever.
     */
    private Context context;
    /**
     * Instance returned by FFmpeg.getInstance for the given context; loadBinary and execCommand
     * both go through it.
     */
    public FFmpeg ffmpeg;

    public VideoCompressor(Context ctx) {

        this.ffmpeg = FFmpeg.getInstance(ctx);
        this.context = ctx;
    }

    /**
     * Asynchronous: it returns at once, and the outcome arrives later through mListener.
     */
    public void compress(final String inputFilePath, final String outputFilePath, final CompressListener mListener) {

        loadBinary(new CompressorInitListener() {
            @Override
            public void onLoadSuccess() {
                Log.i("load success", "q");
                String command;
                // Stays false when the file is missing or its metadata can't be read or parsed,
                // which selects the portrait command with height 480.
                Boolean isHorizontal = false;
                try {
                    File videoFile = new File(inputFilePath);
                    if (videoFile.exists()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        int width, height, rotation;
                        try {
                            retriever.setDataSource(context, Uri.fromFile(videoFile));
                            // A missing metadata value makes parseInt throw; the outer catch
                            // swallows it, and the orientation default stands.
                            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        } finally {
                            retriever.release();
                        }
                        // Stored width and height are taken before rotation, so 90 or 270 degrees
                        // flips the result: a 1920x1080 clip with rotation 90 is upright and takes
                        // the portrait command.
                        isHorizontal = (width > height);
                        if (rotation == 90 || rotation == 270) {
                            isHorizontal = !isHorizontal;
                        }

                        Log.v("video", "width: " + width + " height: "
                                + height + " rotation: " + rotation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Scale the shorter side down to 480 px, keeping the aspect ratio
                if (isHorizontal) {
                    // The -2 lets FFmpeg derive the other side from the aspect ratio, rounded to
                    // an even value; a 1920x1080 landscape clip becomes 480x270.
                    command = "-i inputpath -c:v libx264 -vf scale=w=480:h=-2 -preset ultrafast -crf 24 -b:v 512k -c:a aac outputpath";
                } else {
                    command = "-i inputpath -c:v libx264 -vf scale=w=-2:h=480 -preset ultrafast -crf 24 -b:v 512k -c:a aac outputpath";
                }
                // Splitting the template before putting in the paths keeps a path with spaces as
                // one argument; index 1 and the last index hold the inputpath and outputpath
                // placeholders.
                String[] cmds = command.split(" ");
                cmds[1] = inputFilePath;
                cmds[cmds.length - 1] = outputFilePath;
                // Passes each exec callback unchanged to the caller's listener.
                execCommand(cmds, new CompressListener() {
                    @Override
                    public void onExecSuccess(String message) {
                        mListener.onExecSuccess(message);
                    }

                    @Override
                    public void onExecFail(String message) {
                        mListener.onExecFail(message);
                    }

                    @Override
                    public void onExecProgress(String message, int timeProgress) {
                        mListener.onExecProgress(message, timeProgress);
                    }
                });
            }

            @Override
            public void onLoadFail(String message) {
                Log.i("fail", message);
                mListener.onExecFail(message);
            }
        });

    }

    /**
     * Both failure paths, a failed load and an unsupported device, report the same message through
     * onLoadFail.
     */
    private void loadBinary(final CompressorInitListener mListener) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    mListener.onLoadFail("incompatible with this device");
                }

                @Override
                public void onSuccess() {
                    mListener.onLoadSuccess();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            mListener.onLoadFail("incompatible with this device");
        }
    }

    /**
     * Only one FFmpeg command may run at a time; a call made while another runs fails at once with
     * "command already running" instead of waiting.
     */
    private void execCommand(String[] command, final CompressListener mListener) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    // Every progress line is passed on. Lines without "time=" report -1, so
                    // listeners can tell them apart.
                    if (message != null && message.contains("time")) {
                        int ind = message.indexOf("time=");
                        if (ind >= 0) {
                            // Takes two characters starting 11 past "time=", the seconds in
                            // "time=HH:MM:SS"; "time=00:01:23" gives 23. A short or non-numeric
                            // slice reports -1, as a line without a time does.
                            int time = -1;
                            try {
                                time = Integer.parseInt(message.substring(ind + 11, ind + 13));
                            } catch (RuntimeException ignored) {
                            }
                            mListener.onExecProgress(message, time);
                        } else {
                            mListener.onExecProgress(message, -1);
                        }
                    } else {
                        mListener.onExecProgress(message, -1);
                    }
                }

                @Override
                public void onFailure(String message) {
                    mListener.onExecFail(message);
                }

                @Override
                public void onSuccess(String message) {
                    mListener.onExecSuccess(message);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            mListener.onExecFail("command already running");
        }
    }

}
