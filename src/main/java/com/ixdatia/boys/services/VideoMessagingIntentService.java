/*
 * Sends one queued video chat message in the background and keeps its stored row and the chat
 * screen up to date. The message is read from the conversations Realm, and its media id is looked
 * up as a Video in the default Realm. If that Video exists, only ids are posted, after first
 * pushing the video to the server when its sync status asks for it. Otherwise the local file is
 * compressed, a JPEG thumbnail is made, and both are uploaded as multipart parts. On success the
 * returned URLs are stored, progress is set to 100 and the message is published over PubNub; any
 * failure sets status 4. Each change is announced with a BROADCAST_MESSAGE_SENT broadcast carrying
 * the message id.
 */
package com.ixdatia.boys.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.pubnub.api.PubNub;
import com.ixdatia.boys.interfaces.CompressListener;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.models.responses.VideoResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoCompressor;
import com.ixdatia.boys.utils.VideoHelpers;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class VideoMessagingIntentService extends IntentService {
    private static final String ACTION_SEND_VIDEO = "com.ixdatia.boys.services.action.SEND_VIDEO";
    private static final String EXTRA_MESSAGE_ID = "com.ixdatia.boys.services.extra.MESSAGE_ID";

    /**
     * Written by the compressor callbacks and read by the worker thread after the latch is
     * released; it is reset to false before each compression.
     */
    volatile Boolean compressionError;
    /**
     * Last time value seen by the progress callback; starting at -1 lets the first real time write
     * progress, and later writes happen only for strictly larger times.
     */
    int previousTime;

    public VideoMessagingIntentService() {
        super("VideoMessagingIntentService");
    }

    /**
     * Entry point for callers: the message id travels as an extra, and IntentService queues the
     * intents and handles them one at a time on its worker thread.
     */
    public static void startActionSendVideo(Context context, String message_id) {
        Intent intent = new Intent(context, VideoMessagingIntentService.class);
        intent.setAction(ACTION_SEND_VIDEO);
        intent.putExtra(EXTRA_MESSAGE_ID, message_id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored without touching a message.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND_VIDEO.equals(action)) {
                final String message_id = intent.getStringExtra(EXTRA_MESSAGE_ID);
                handleActionSendVideo(message_id);
            }
        }
    }

    private void handleActionSendVideo(String message_id) {
        User user = UserHelpers.getUser(this);

        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

        Realm convRealm = null;
        Realm realm = null;

        File thumbnailFile = null;
        File videoFile = null;

        try {
            convRealm = Realm.getInstance(Config.getConversationsConfig(this));
            realm = Realm.getDefaultInstance();
            Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();

            Video video = realm.where(Video.class).equalTo("id", m.getMedia_id()).findFirst();

            // A Video row with the message's media id selects the path that sends ids only; with
            // no such row the local file at the message's path is uploaded.
            Boolean isPrivate = video != null;

            // These three text parts are shared by both upload calls.
            RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), user.getId());
            RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), m.getChat_id());
            RequestBody video_id = RequestBody.create(MediaType.parse("multipart/form-data"), m.getMedia_id());

            Call<VideoResponse> call;
            if (isPrivate) {
                // Progress jumps straight to 99 because no file is transferred on this path; 100
                // is written only after the server confirms.
                convRealm.beginTransaction();
                m.setProgress(99);
                convRealm.commitTransaction();

                Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                it.putExtra("message_id", message_id);
                sendBroadcast(it);
                // When the sync status equals "upload", VideoHelpers.addVideoServer runs first,
                // and a false result marks the message failed and skips the request.
                if(video.getSyncStatus().equals("upload")) {
                    if (!VideoHelpers.addVideoServer(this, m.getMedia_id())) {
                        sendError(message_id, convRealm, m);
                        return;
                    }
                }

                call = client.uploadMessagePrivateVideo(UserHelpers.getUserToken(this), video_id, sender_id, receiver_id);
            } else {
                // The random UUID keeps each compressed output under its own name in the app's
                // files directory.
                String name = "compressed_video" + UUID.randomUUID().toString() + ".mp4";
                String output_path = getFilesDir() + "/" + name;

                // compress video, waiting at most 2.5 min for it to finish
                final CountDownLatch latch = new CountDownLatch(1);
                compressionError = false;
                previousTime = -1;
                VideoCompressor compressor = new VideoCompressor(this);
                compressor.compress(m.getLocal_path(), output_path, new CompressListener() {
                    @Override
                    public void onExecSuccess(String message) {
                        Log.v("compression success", message);
                        compressionError = false;
                        latch.countDown();
                    }

                    @Override
                    public void onExecFail(String message) {
                        Log.v("compression failed", message);
                        compressionError = true;
                        latch.countDown();
                    }

                    @Override
                    public void onExecProgress(String message, int time) {
                        Log.v("compression progress", "time: "+time);
                        // Percent comes from integer math against the message's getAudioDuration:
                        // time 7 with duration 30 gives 700/30 = 23, and time 30 gives 100, which
                        // is held at 99 so that 100 means confirmed upload; a duration of 0 or
                        // less writes 99.
                        if(time != -1 && time > previousTime) {
                            // This callback opens its own conversations Realm instead of using the
                            // outer convRealm, and closes it once the row is written.
                            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(VideoMessagingIntentService.this));
                            Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();
                            convRealm.beginTransaction();
                            int progress = 99;
                            if (m.getAudioDuration() > 0) {
                                progress = (time * 100) / m.getAudioDuration();
                            }
                            if (progress == 100) {
                                progress = 99;
                            }
                            m.setProgress(progress);
                            m.setStatus(1);
                            convRealm.commitTransaction();
                            Log.v("videoresend", "updating progress: "+progress+" message status: "+m.getStatus());
                            convRealm.close();

                            Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                            it.putExtra("message_id", message_id);
                            sendBroadcast(it);
                        }
                        // Updated on every call, including -1, so a later real time always passes
                        // the check.
                        previousTime  = time;
                    }
                });

                try {
                    // The latch is released by either success or failure, each setting
                    // compressionError first. The 150 seconds matches the 2.5 minute limit above.
                    if (!latch.await(150, TimeUnit.SECONDS) || compressionError) {
                        sendError(message_id, convRealm, m);
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sendError(message_id, convRealm, m);
                    return;
                }
                // Set only after compression succeeds, so the finally block deletes the compressed
                // output only when this point was reached.
                videoFile = new File(output_path);

                // get video thumbnail
                String filename = "temp_thumbnail" + UUID.randomUUID().toString();
                // The thumbnail is taken from the original local file, not the compressed output.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(m.getLocal_path(),
                        MediaStore.Images.Thumbnails.MINI_KIND);
                // thumbnailFile names the same file that openFileOutput writes, since both resolve
                // the name inside getFilesDir.
                thumbnailFile = new File(getFilesDir(), filename);
                FileOutputStream fOut = openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                } finally {
                    fOut.close();
                }

                RequestBody requestVideoFile = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);
                MultipartBody.Part originalVideo = MultipartBody.Part.createFormData("video", videoFile.getName() + ".mp4", requestVideoFile);
                RequestBody requestThumbnailFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnailFile);
                MultipartBody.Part originalThumb = MultipartBody.Part.createFormData("thumbnail", thumbnailFile.getName() + ".jpg", requestThumbnailFile);

                call = client.uploadMessageVideo(UserHelpers.getUserToken(this), originalVideo, originalThumb,
                        video_id, sender_id, receiver_id);
            }

            // A blocking call, made directly because onHandleIntent already runs on the service's
            // worker thread.
            Response<VideoResponse> response = call.execute();

            // Both the HTTP status and the body's own success flag must pass before the URLs are
            // stored.
            if (response.isSuccessful() && response.body().isSuccessful()) {
                Log.v("videoresend", "upload successful");
                convRealm.beginTransaction();
                m.setUrl(response.body().data.getUrl());
                m.setThumbnail_url(response.body().data.getThumbnailUrl());
                m.setProgress(100);
                convRealm.commitTransaction();

                // Publishing happens only after the URLs and progress 100 are committed, so the
                // sent message carries them.
                sendMessage(m);
            }
            else {
                sendError(message_id, convRealm, m);
            }
        }
        catch (Exception e) {
            // Any exception in the steps above ends here, including failures in compression setup,
            // thumbnail writing or the network call.
            e.printStackTrace();
            if(convRealm != null) {
                // An open transaction is cancelled first because Realm rejects beginTransaction
                // while one is already open.
                if (convRealm.isInTransaction())
                    convRealm.cancelTransaction();
                // The message is looked up again because the earlier reference is out of scope
                // here and may never have been set.
                Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();
                if (m != null) {
                    convRealm.beginTransaction();
                    m.setStatus(4);
                    m.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                    convRealm.commitTransaction();
                    Log.v("videoresend", "upload error. message status: " + m.getStatus());
                }
            }
            Intent it = new Intent("BROADCAST_MESSAGE_SENT");
            it.putExtra("message_id", message_id);
            sendBroadcast(it);
        }
        finally {
            // Runs after the early returns from sendError too, so both Realms and any temp files
            // are released on every path.
            if (convRealm != null)
                convRealm.close();
            if (realm != null)
                realm.close();

            if(thumbnailFile != null)
                thumbnailFile.delete();

            // Only the compressed copy is removed; the file at the message's local path is left in
            // place.
            if(videoFile != null && videoFile.exists()) {
                videoFile.delete();
            }
        }
    }

    /**
     * Creates a new PubNub client for each send and hands the message to ChatHelpers.sendMessage;
     * its update callback broadcasts the change and may start a video sync.
     */
    private void sendMessage(Message m) {
        PubNub pubnub = new PubNub(Config.getPubNubConfig(getApplicationContext()));
        ChatHelpers.sendMessage(getApplicationContext(), pubnub, m, new OnUpdateAdapterListener() {
            @Override
            public void onUpdate(final String message_id) {
                Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                it.putExtra("message_id", message_id);
                sendBroadcast(it);
                Realm convRealm = null;
                try {
                    convRealm = Realm.getInstance(Config.getConversationsConfig(VideoMessagingIntentService.this));
                    final Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();
                    // For type_id 4 it counts messages in the same chat that still have type_id 4
                    // and status 1; when that count is 0 the sync starts.
                    if(m.getType_id() == 4) {
                        long num_remaining_videos = convRealm.where(Message.class)
                                .equalTo("chat_id", m.getChat_id())
                                .equalTo("type_id", 4)
                                .equalTo("status", 1)
                                .count();
                        if(num_remaining_videos == 0) {
                            Log.v("videos", "start video sync");
                            // The sync runs on its own thread with the application context, so it
                            // does not depend on the callback's Realm, which is closed in the
                            // finally block below.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    VideoHelpers.syncVideosWithServer(getApplicationContext());
                                }
                            }).start();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if(convRealm != null)
                        convRealm.close();
                }
            }
        });
    }

    /**
     * Needs convRealm open with no active transaction and m managed by it; the received timestamp
     * is the current time in milliseconds plus ChatHelpers.clockDrift.
     */
    private void sendError(String message_id, Realm convRealm, Message m) {
        convRealm.beginTransaction();
        m.setStatus(4);
        m.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
        convRealm.commitTransaction();
        Log.v("videoresend", "send error. message status: " + m.getStatus());

        Intent it = new Intent("BROADCAST_MESSAGE_SENT");
        it.putExtra("message_id", message_id);
        sendBroadcast(it);
    }
}
