/*
 * Uploads a chat photo message and then publishes it over PubNub, recording the outcome on the
 * Message row in the conversations Realm. startActionSendPhoto queues a message id, and
 * onHandleIntent passes it to handleActionSendPhoto. That method uses the Message's media id to
 * choose a path: a Photo stored in the default Realm, a local file, or neither. A failed upload,
 * or any exception, sets the message status to 4 with a clock-adjusted timestamp and sends
 * BROADCAST_MESSAGE_SENT. A successful path goes through sendMessage, which publishes the message.
 * After the publish, sendMessage may start a photo sync for the chat.
 */
package com.ixdatia.boys.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.pubnub.api.PubNub;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.PhotoResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoMessagingIntentService extends IntentService {
    private static final String ACTION_SEND_PHOTO = "com.ixdatia.boys.services.action.SEND_PHOTO";

    private static final String EXTRA_MESSAGE_ID = "com.ixdatia.boys.services.extra.MESSAGE_ID";

    public PhotoMessagingIntentService() {
        super("PhotoMessagingIntentService");
    }

    /**
     * The service is started with startService, and its onHandleIntent runs queued intents one at
     * a time on a worker thread.
     */
    public static void startActionSendPhoto(Context context, String messageId) {
        Intent intent = new Intent(context, PhotoMessagingIntentService.class);
        intent.setAction(ACTION_SEND_PHOTO);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND_PHOTO.equals(action)) {
                final String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                handleActionSendPhoto(messageId);
            }
        }
    }

    private void handleActionSendPhoto(String messageId) {
        User user = UserHelpers.getUser(this);

        ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

        Message message;
        Realm convRealm = null;
        Realm realm = null;
        try {
            convRealm = Realm.getInstance(Config.getConversationsConfig(this));
            realm = Realm.getDefaultInstance();
            // Messages are looked up by id in the conversations Realm. Photos are looked up by
            // media id in the default Realm, so both instances stay open until the finally block.
            message = convRealm.where(Message.class).equalTo("id", messageId).findFirst();

            final Photo photo = realm.where(Photo.class).equalTo("id", message.getMedia_id()).findFirst();

            // The private path is taken only when a Photo row with the message's media id exists.
            // Otherwise the local file path is tried.
            Boolean isPrivate = photo != null;

            // The user id, chat id and media id are sent as plain form parts alongside each
            // upload.
            RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), user.getId());
            RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), message.getChat_id());
            RequestBody photo_id = RequestBody.create(MediaType.parse("multipart/form-data"), message.getMedia_id());

            Call<PhotoResponse> call = null;
            if (isPrivate) {
                // A photo still marked "upload" must first be added on the server. If that fails,
                // the message is marked failed and the method returns right away. The finally
                // block still closes both Realms.
                if (photo.getSyncStatus().equals("upload")) {
                    if (!PhotoHelpers.addPhotoServer(this, message.getMedia_id())) {
                        convRealm.beginTransaction();
                        message.setStatus(4);  //failed
                        // The failure timestamp is the device time shifted by
                        // ChatHelpers.clockDrift. The same adjustment is used by every failure
                        // branch below.
                        message.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                        convRealm.commitTransaction();

                        Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                        it.putExtra("message_id", messageId);
                        sendBroadcast(it);
                        return;


                    }
                }
                    // This line is reached when the photo was already synced or has just been
                    // added on the server. Only the photo id is sent, with no image bytes.
                    call = client.uploadMessagePrivatePhoto(UserHelpers.getUserToken(this), photo_id, sender_id, receiver_id);
            }
            else if (message.getLocal_path() != null) {
                File file = new File( message.getLocal_path() );
                // The image is resized from the file URI and re-encoded as JPEG at quality 75
                // before upload. The upload keeps the original file name in the "photo" part.
                Bitmap bmp = PhotoHelpers.getResizedBitmapFromURI(this, Uri.fromFile(file));

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                byte[] imageInByte = stream.toByteArray();
                stream.close();

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageInByte);

                MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

                call = client.uploadMessagePhoto(UserHelpers.getUserToken(this), body, photo_id, sender_id, receiver_id);
            }
            else if (message.getUrl() != null) {
            }

            // The call stays null when there is no Photo row and no local path. In that case
            // nothing is uploaded, and the message is published as it is.
            if (call != null) {
                Response<PhotoResponse> response = call.execute();
                // Both the HTTP status and the server's own success flag in the body must hold.
                // Only then is the returned URL saved and the message published.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    convRealm.beginTransaction();
                    // The URL is written before sendMessage runs, so the published message carries
                    // the uploaded location.
                    message.setUrl(response.body().data.getUrl());

                    message.setProgress(100);
                    convRealm.commitTransaction();

                    sendMessage(message);

                }
                else {
                    convRealm.beginTransaction();
                    message.setStatus (4);
                    message.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                    convRealm.commitTransaction();

                    Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                    it.putExtra("message_id", messageId);
                    sendBroadcast(it);
                }
            }
            else {
                convRealm.beginTransaction();
                message.setProgress(100);
                convRealm.commitTransaction();

                sendMessage(message);
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
            if(convRealm != null) {
                // The message is fetched again by id in the catch block, because the earlier
                // reference may be unassigned when the exception is thrown. If the row does not
                // exist, only the broadcast is sent.
                Message failedMessage = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
                if (failedMessage != null) {
                    convRealm.beginTransaction();
                    failedMessage.setStatus(4);
                    failedMessage.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                    convRealm.commitTransaction();
                }
            }

            Intent it = new Intent("BROADCAST_MESSAGE_SENT");
            it.putExtra("message_id", messageId);
            sendBroadcast(it);
        }
        finally {
            if(convRealm != null)
                convRealm.close();
            if(realm != null)
                realm.close();
        }
    }

    private void sendMessage(Message message) {
        // A new PubNub client is built for each send from the application context. Its lifetime is
        // left to ChatHelpers.sendMessage and the listener.
        PubNub pubnub = new PubNub(Config.getPubNubConfig(getApplicationContext()));
        ChatHelpers.sendMessage(getApplicationContext(), pubnub, message, new OnUpdateAdapterListener() {
            @Override
            public void onUpdate(final String messageId) {
                // Listeners are told the message was sent before the sync check runs, whatever
                // that check then finds.
                Intent it = new Intent("BROADCAST_MESSAGE_SENT");
                it.putExtra("message_id", messageId);
                sendBroadcast(it);

                Realm convRealm = null;
                try {
                    convRealm = Realm.getInstance(Config.getConversationsConfig(PhotoMessagingIntentService.this));
                    Message message = convRealm.where(Message.class).equalTo("id", messageId).findFirst();

                    // The sync check applies only to messages with type_id 2. It counts the
                    // messages in the same chat that have type_id 2 and status 1. For example, if
                    // two such messages are still at status 1, no sync starts. The sync starts
                    // only when that count reaches zero.
                    if (message.getType_id() == 2) {
                        long unsentPhotoMessagesCount = convRealm.where(Message.class).equalTo("chat_id", message.getChat_id())
                                .equalTo("type_id", 2)
                                .equalTo("status", 1)
                                .count();

                        if (unsentPhotoMessagesCount == 0) {
                            Log.v("photos", "start photo sync");
                            // The sync runs on its own thread, so the listener returns without
                            // waiting for it. The Realm opened here is closed in the finally
                            // block.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PhotoHelpers.syncPhotosWithServer(getApplicationContext());
                                }
                            }).start();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    if(convRealm != null)
                        convRealm.close();
                }

            }
        });
    }
}
