/*
 * Uploads a stored audio message's file to the server and then publishes the message, working on
 * the IntentService worker thread so requests run one at a time. startActionSendAudio packs the
 * message id into an intent; onHandleIntent checks the action and calls handleActionSendAudio.
 * That method loads the message from the conversations Realm, sends a multipart upload
 * synchronously and writes the returned URL back before sendMessage publishes it. On an
 * unsuccessful reply or any exception the message gets status 4 and a drift-adjusted timestamp,
 * and a BROADCAST_MESSAGE_SENT broadcast carrying the id lets listeners refresh.
 */
package com.ixdatia.boys.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pubnub.api.PubNub;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.AudioResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.UserHelpers;

import io.realm.Realm;

import java.io.File;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An {@link IntentService} subclass that uploads audio messages on a separate
 * handler thread.
 */
public class AudioMessagingIntentService extends IntentService {
    /**
     * Action and extra keys carry the package prefix so they do not collide with unrelated intent
     * strings.
     */
    private static final String ACTION_SEND_AUDIO = "com.ixdatia.boys.services.action.SEND_AUDIO";

    private static final String EXTRA_MESSAGE_ID = "com.ixdatia.boys.services.extra.MESSAGE_ID";

    public AudioMessagingIntentService() {
        super("AudioMessagingIntentService");
    }

    /**
     * Starts this service to upload the audio of the given message. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionSendAudio(Context context, String message_id) {
        Intent intent = new Intent(context, AudioMessagingIntentService.class);
        intent.setAction(ACTION_SEND_AUDIO);
        intent.putExtra(EXTRA_MESSAGE_ID, message_id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored.
            if (ACTION_SEND_AUDIO.equals(action)) {
                final String message_id = intent.getStringExtra(EXTRA_MESSAGE_ID);
                handleActionSendAudio(message_id);
            }
        }
    }

    /**
     * Uploads the message's audio file and sends the message; on failure the
     * message is marked as failed.
     */
    private void handleActionSendAudio(String messageId) {
        User u = UserHelpers.getUser(this);
        ServiceClient service = ServiceGenerator.createService(ServiceClient.class);

        Realm convRealm = null;
        try {
            convRealm = Realm.getInstance(Config.getConversationsConfig(this));
            // If no message has this id, m is null and the next line throws, which sends control
            // to the catch block.
            Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
            File audioFile = new File(m.getLocal_path());
            RequestBody requestAudioFile = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
            // The part's file name is the local file name plus .m4a; for example, a file named
            // rec42 is sent as rec42.m4a.
            MultipartBody.Part audioBody = MultipartBody.Part.createFormData("audio", audioFile.getName() + ".m4a", requestAudioFile);
            RequestBody audio_id = RequestBody.create(MediaType.parse("multipart/form-data"), m.getMedia_id());
            RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), u.getId());
            RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), m.getChat_id());

            Call<AudioResponse> call = service.uploadMessageAudio(
                    UserHelpers.getUserToken(this), audioBody, audio_id, sender_id, receiver_id
            );

            // execute blocks until the reply arrives, which is acceptable because onHandleIntent
            // runs off the main thread.
            Response<AudioResponse> response = call.execute();

            // Both the HTTP status and the body's own success flag must pass; either one failing
            // takes the failure branch.
            if (response.isSuccessful() && response.body().isSuccessful()) {
                // Writes to the managed message need a transaction; the URL is stored first so m
                // already carries it when passed to sendMessage.
                convRealm.beginTransaction();
                m.setUrl(response.body().data.getAudio_url());
                convRealm.commitTransaction();

                sendMessage(m);
            } else {
                convRealm.beginTransaction();
                m.setStatus(4);
                // The timestamp is device time shifted by ChatHelpers.clockDrift milliseconds.
                m.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                convRealm.commitTransaction();

                //update failed message adapter
                Intent intent = new Intent("BROADCAST_MESSAGE_SENT");
                intent.putExtra("message_id", messageId);
                sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            if (convRealm != null) {
                // An exception thrown mid-transaction leaves it open, and Realm transactions
                // cannot be nested, so it is cancelled before a new one begins.
                if (convRealm.isInTransaction())
                    convRealm.cancelTransaction();
                // The message is looked up again because the earlier reference is out of scope; if
                // it is missing, the status update is skipped but the broadcast below still goes
                // out.
                Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
                if (m != null) {
                    convRealm.beginTransaction();
                    m.setStatus(4);
                    m.setReceived_timestamp(new Date(new Date().getTime() + ChatHelpers.clockDrift));
                    convRealm.commitTransaction();
                }
            }

            Intent intent = new Intent("BROADCAST_MESSAGE_SENT");
            intent.putExtra("message_id", messageId);
            sendBroadcast(intent);
        } finally {
            // Closing in finally releases this thread's Realm instance on success, failure and
            // exception alike.
            if (convRealm != null) {
                convRealm.close();
            }
        }
    }

    private void sendMessage(Message m) {
        // A new PubNub client is built for each send from the stored configuration.
        PubNub pubnub = new PubNub(Config.getPubNubConfig(getApplicationContext()));

        ChatHelpers.sendMessage(getApplicationContext(), pubnub, m, new OnUpdateAdapterListener() {
            @Override
            public void onUpdate(String message_id) {
                // The id handed back by the callback is broadcast, not the captured messageId.
                Intent intent = new Intent("BROADCAST_MESSAGE_SENT");
                intent.putExtra("message_id", message_id);
                sendBroadcast(intent);
            }
        });
    }
}
