/*
 * Runs the chat screen for one conversation with another user. Stored messages for that user are
 * read from a Realm database, sorted and shown in a RecyclerView. New text, location, photo, video
 * and audio messages go through getEmptyMessage, then addMessage (stored and shown at once), then
 * either sendMessage over PubNub or a background intent service that uploads the media. Broadcast
 * receivers feed incoming messages, read acknowledgements, typing signals and send confirmations
 * into the adapter, and a network receiver slides an error bar in and out. The conversation is
 * resolved by initializeCurrentConversation in onCreate and again in onResume, a timer refreshes
 * the header while the screen is resumed, and onDestroy releases the receivers, the PubNub client
 * and the Realm.
 */
package com.ixdatia.boys.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.mopub.mobileads.MoPubView;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.ixdatia.boys.App;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MessagesRecyclerAdapter;
import com.ixdatia.boys.events.BlockEvent;
import com.ixdatia.boys.interfaces.OnMediaUpdateListener;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.Audio;
import com.ixdatia.boys.models.Conversation;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.PreCachingLayoutManager;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.models.responses.AudioResponse;
import com.ixdatia.boys.models.responses.PhotoResponse;
import com.ixdatia.boys.models.responses.ProfileResponse;
import com.ixdatia.boys.models.responses.VideoResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.searchgiphy.SearchActivity;
import com.ixdatia.boys.services.AudioMessagingIntentService;
import com.ixdatia.boys.services.PhotoMessagingIntentService;
import com.ixdatia.boys.services.VideoMessagingIntentService;
import com.ixdatia.boys.utils.BitmapHelpers;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.ConversationHelpers;
import com.ixdatia.boys.utils.DropDownAnimation;
import com.ixdatia.boys.utils.FileHelper;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.LayoutResizeAnimation;
import com.ixdatia.boys.utils.LocationHelper;
import com.ixdatia.boys.utils.MediaPlayerHelper;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.ProgressRequestBody;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The conversation, its Realm instance and the PubNub client are fields shared by the view
 * listeners, the broadcast receivers and the send helpers. The listeners and receivers are set up
 * only after onCreate has found a conversation.
 */
public class MessagesActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The photo
     * button and the GIF search button both use REQUEST_IMAGE, so results from either screen are
     * handled by sendPhotos.
     */
    public static int REQUEST_IMAGE = 0;
    public static int REQUEST_VIDEO = 1;
    public static int REQUEST_PRIVATE_MEDIA = 2;
    /**
     * User id of the conversation on screen. initializeCurrentConversation sets it and onPause
     * clears it to null. Because it is static, it can be read without a reference to this
     * activity.
     */
    public static String currentConvId = null;
    /**
     * Written by stopRequest whenever a BlockEvent is posted on the EventBus.
     */
    boolean isBlocked;
    @BindView(R.id.typing_indicator)
    GifImageView typingIndicator;
    /**
     * Each keystroke replaces this timer. When it fires five seconds after the last keystroke, it
     * may publish a stop-typing signal.
     */
    Timer typingIndicatorTimer;
    /**
     * Hides the other user's typing indicator 15 seconds after their last start signal if no stop
     * signal or message has arrived by then.
     */
    Timer typingCancelIndicatorTimer;
    @BindView(R.id.adview)
    MoPubView moPubView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.error_bar)
    RelativeLayout errorBar;
    @BindView(R.id.error_text)
    TextView errorText;
    @BindView(R.id.send_button)
    ImageView sendButton;
    @BindView(R.id.text_input)
    EditText textInput;
    /**
     * Created in onCreate from the sorted stored messages. The receivers and the send helpers
     * append to it and refresh its rows.
     */
    MessagesRecyclerAdapter recyclerAdapter;
    @BindView(R.id.profile_layout)
    RelativeLayout profileLayout;
    @BindView(R.id.profile_image)
    ImageView profileImage;
    @BindView(R.id.status_indicator)
    ImageView statusIndicator;
    @BindView(R.id.buttons_layout)
    LinearLayout buttonsLayout;
    @BindView(R.id.actions_layout)
    LinearLayout actionsLayout;
    @BindView(R.id.audio_button)
    ImageView microphoneButton;
    @BindView(R.id.microphone_off_button)
    ImageView microphoneOffButton;

    @BindView(R.id.audio_layout)
    RelativeLayout audioLayout;

    @BindView(R.id.restart_button)
    Button restartButton;
    @BindView(R.id.send_audio_button)
    Button sendAudioButton;

    @BindView(R.id.recording_layout)
    RelativeLayout recordingLayout;
    @BindView(R.id.recording_text_line1)
    TextView recordingTextLine1;
    @BindView(R.id.recording_text_line2)
    TextView recordingTextLine2;
    @BindView(R.id.record_button)
    ImageView recordButton;
    @BindView(R.id.recording_timer_text)
    TextView recordingTimerText;

    @BindView(R.id.viewing_layout)
    RelativeLayout viewingLayout;
    @BindView(R.id.player_progress)
    TextView playerProgress;
    @BindView(R.id.player_seekbar)
    AppCompatSeekBar playerSeekbar;
    @BindView(R.id.audio_play_button)
    ImageView audioPlayButton;
    @BindView(R.id.audio_pause_button)
    ImageView audioPauseButton;

    @BindView(R.id.sharing_buttons_layout)
    RelativeLayout sharingButtonsLayout;
    @BindView(R.id.close_button)
    ImageView closeButton;
    @BindView(R.id.plus_button)
    ImageView plusButton;
    @BindView(R.id.photo_gallery_button)
    ImageView imageShareButton;
    @BindView(R.id.video_gallery_button)
    ImageView videoShareButton;
    @BindView(R.id.private_medias_button)
    ImageView galleryShareButton;
    @BindView(R.id.location_button)
    ImageView locationShareButton;

    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;

    @BindView(R.id.gif_button)
    ImageView gif_button;

    @BindView(R.id.background_image)
    ImageView backgroundImage;

    /**
     * True while the audio panel is open. The microphone button uses it to decide whether a tap
     * opens or closes the panel.
     */
    private boolean didOpenAudio = false;

    LayoutInflater inflater;

    Conversation conv;

    PubNub pubnub;

    Realm convRealm;

    /**
     * Wall-clock milliseconds when the last start-typing signal was published, or 0 after a stop
     * signal or a sent message. The text watcher compares it with the current time to allow at
     * most one start signal per 15000 ms.
     */
    long lastTypingMessageSent = 0;

    /**
     * Created in onResume and cancelled in onPause, so the periodic header refresh runs only while
     * the screen is in the foreground.
     */
    Timer userInfoRefreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout ID is set before super.onCreate, where the base class inflates it;
        // ButterKnife.bind must come after, once the views exist.
        setContentViewID(R.layout.activity_messages);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        moPubView.setAdUnitId(getResources().getString(R.string.google_unit_id_banner));
        moPubView.loadAd();

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each activity instance builds its own PubNub client from the app config. onDestroy
        // destroys it, so nothing may publish through it after that.
        pubnub = new PubNub(Config.getPubNubConfig(this));
        // Realm instance for the conversations database, used on the main thread. onDestroy closes
        // it, and initializeCurrentConversation reopens it if it is found closed.
        convRealm = Realm.getInstance(Config.getConversationsConfig(this));

        // Button labels and the input hint are looked up by key through IdsHelpers rather than set
        // from layout resources.
        restartButton.setText(IdsHelpers.getPropertyNameFromID(this, "restart_audio"));
        sendAudioButton.setText(IdsHelpers.getPropertyNameFromID(this, "send"));

        textInput.setHint(IdsHelpers.getPropertyNameFromID(this, "write_message_hint"));

        // Has to run before the conv checks below, because it fills conv from the intent extra or
        // from the stored copy and sets currentConvId.
        initializeCurrentConversation();

        if (conv != null) {
            // The input row and the action row are hidden when this user blocked the other, the
            // other blocked this user, or the conversation is banned. A block flag counts only
            // when it equals exactly 1.
            if (conv.getIs_blocked() == 1 || conv.getIs_blocked_me() == 1 || conv.getIs_banned()) {
                buttonsLayout.setVisibility(View.GONE);
                actionsLayout.setVisibility(View.GONE);
            } else {
                buttonsLayout.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
            }

            // Opening the chat sets this conversation's unread count to 0. The clock drift is set
            // right after, through ChatHelpers.
            ChatHelpers.setConversationUnread(this, conv.getUser_id(), 0);
            ChatHelpers.setClockDrift(this);

            updateUserInfo(conv);

            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the header do nothing when the conversation is banned or the other
                    // user has blocked this one.
                    if (conv.getIs_banned() || conv.getIs_blocked_me() != 0)
                        return;

                    if (!conv.isAdministrator()) {
                        // When this chat was opened from a member profile, the tap goes back to
                        // that profile instead of opening a new copy of it on top.
                        Boolean fromMemberProfile = getIntent().getBooleanExtra("isFromMemberProfileActivity", false);

                        if (fromMemberProfile) {
                            MessagesActivity.this.onBackPressed();
                        } else {
                            final Dialog progressDialog = Helpers.getProgressDialog(MessagesActivity.this);
                            progressDialog.show();

                            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
                            Call<ProfileResponse> call = client.memberProfile(conv.getUser_id(), UserHelpers.getUserToken(MessagesActivity.this));
                            call.enqueue(new Callback<ProfileResponse>() {
                                @Override
                                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                                    // The HTTP status and the body's own success flag must both
                                    // pass. The profile data is wrapped with Parceler and passed
                                    // to MemberProfileActivity along with isFromMessagesActivity
                                    // set to true.
                                    if (response.isSuccessful() && response.body().isSuccessful()) {
                                        Parcelable wrapped = Parcels.wrap(response.body().data);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("user_profile", wrapped);
                                        bundle.putBoolean("isFromMessagesActivity", true);

                                        Intent it = new Intent(MessagesActivity.this, MemberProfileActivity.class);
                                        it.putExtras(bundle);
                                        startActivity(it);
                                    } else {
                                        try {
                                            Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "error_downloading_profile"), Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // The progress dialog is cancelled on both the success path
                                    // and the error path, and also in onFailure below.
                                    progressDialog.cancel();
                                }

                                @Override
                                public void onFailure(Call<ProfileResponse> call, Throwable t) {
                                    try {
                                        Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "error_downloading_profile"), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    progressDialog.cancel();
                                }
                            });
                        }
                    }
                }
            });

            // Loads every stored message whose chat_id equals the other user's id. copyFromRealm
            // detaches them, so the adapter holds plain objects, and they are sorted by Message's
            // own compareTo.
            RealmResults<Message> messages = convRealm.where(Message.class)
                    .equalTo("chat_id", conv.getUser_id())
                    .findAll();
            List<Message> realmList = convRealm.copyFromRealm(messages);
            Collections.sort(realmList);

            // After sorting, if the first message has type 8 and a moderation type other than 5,
            // both input rows are hidden. This overrides the block check made above.
            if (realmList.size() > 0 && realmList.get(0).getType_id() == 8 && realmList.get(0).getModeration_type_id() != 5) {
                buttonsLayout.setVisibility(View.GONE);
                actionsLayout.setVisibility(View.GONE);
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // The display height in pixels read just above is given to PreCachingLayoutManager as
            // its extra layout space.
            PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setExtraLayoutSpace(displaymetrics.heightPixels);

            recyclerAdapter = new MessagesRecyclerAdapter(this, realmList);
            recyclerView.setLayoutManager(layoutManager);
            // With no item animator, inserts and row updates from the receivers appear without
            // animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(recyclerAdapter);
            // Opens on the newest message, which is the last adapter position after sorting.
            recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);

            // cache optimization
            recyclerView.setItemViewCacheSize(50);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Any change in the list's bounds triggers a scroll back to the last message. Posting
            // the scroll delays it until the current layout pass has finished.
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                            }
                        });
                    }
                }
            });

            // The error bar starts in the state that matches the current connectivity.
            // mNetworkChangeReceiver keeps it up to date after that.
            if (Helpers.isInternetConnected(this)) {
                showError(null);
            } else {
                showError("error_no_internet_connection");
            }

            // The hint is cleared while the field has focus and put back from IdsHelpers when
            // focus leaves.
            textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        textInput.setHint("");
                    } else {
                        textInput.setHint(IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "write_message_hint"));
                    }
                }
            });

            // Touching the input closes the audio panel. Returning false lets the EditText handle
            // the touch as usual.
            textInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    textInput.requestFocus();
                    closeAudioRecording();
                    return false;
                }
            });
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The send button is drawn as an outline with an orange icon while the field
                    // is empty and as a filled button with a black icon once it has text.
                    if (textInput.getText().length() == 0) {
                        sendButton.setBackgroundResource(R.drawable.transparent_yellow_circle_background);
                        sendButton.setColorFilter(Color.parseColor("#f5a40d"));
                    } else {
                        sendButton.setBackgroundResource(R.drawable.solid_yellow_circle_background);
                        sendButton.setColorFilter(Color.parseColor("#000000"));
                    }

                    // Typing signals are sent only while the other user's last known connection
                    // status is exactly 1. chatId is copied into a final local so the TimerTask
                    // can use it.
                    if (conv.getLast_user_connection_status() != null && conv.getLast_user_connection_status().intValue() == 1) {
                        final String chatId = conv.getUser_id();
                        // Cancelling the previous timer means only the most recent keystroke's
                        // five-second countdown can fire.
                        if (typingIndicatorTimer != null) {
                            typingIndicatorTimer.cancel();
                        }

                        if (textInput.getText().length() == 0) {
                            sendTyping(false, chatId);
                        } else {
                            // Example: with lastTypingMessageSent at 0, a keystroke at t=0
                            // publishes a start signal. Keystrokes at 3 s and 9 s publish nothing,
                            // because less than 15000 ms has passed. If typing then pauses, the
                            // timer fires at 14 s and, since 14000 < 15000, publishes a stop
                            // signal, which resets lastTypingMessageSent to 0.
                            typingIndicatorTimer = new Timer();
                            typingIndicatorTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if ((new Date().getTime() - lastTypingMessageSent) < 15000) {
                                        sendTyping(false, chatId);
                                    }
                                }
                            }, 5000);

                            if ((new Date().getTime() - lastTypingMessageSent) >= 15000) {
                                sendTyping(true, chatId);
                            }
                        }
                    }

                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field sends nothing. Cancelling the stop timer and zeroing the
                    // throttle lets the next keystroke publish a fresh start signal. Type 1 is the
                    // type this screen gives plain text. The message is stored and shown before
                    // the field is cleared and the message is published.
                    if (textInput.getText().length() > 0) {
                        if (typingIndicatorTimer != null) {
                            typingIndicatorTimer.cancel();
                        }
                        lastTypingMessageSent = 0;

                        Message m = getEmptyMessage();
                        m.setType_id(1);
                        m.setMessage(textInput.getText().toString());
                        addMessage(m);
                        textInput.setText("");

                        sendMessage(m);
                    }
                }
            });

            microphoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!didOpenAudio) {
                        // Recording needs the microphone and both storage permissions. If any one
                        // is missing, all three are requested with request code 1 and the panel
                        // stays closed until a later tap.
                        if ((ContextCompat.checkSelfPermission(MessagesActivity.this,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(MessagesActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(MessagesActivity.this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The soft keyboard is hidden before the panel grows.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            openAudioRecording();
                        } else {
                            ActivityCompat.requestPermissions(MessagesActivity.this, new String[]
                                    {Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        closeAudioRecording();
                    }
                }
            });

            // Restores the microphone button and hides the send button before closing the panel.
            microphoneOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    microphoneButton.setVisibility(View.VISIBLE);
                    microphoneOffButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);

                    closeAudioRecording();
                }
            });

            // Pressing starts recording into the fixed path from
            // MediaPlayerHelper.getRecordingFilePath. Releasing switches the panel to its playback
            // view.
            recordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recordingTextLine1.setText(IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "audio_recording_in_progress"));
                            recordingTextLine2.setText(IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "release_rec_button"));

                            MediaPlayerHelper.startRecording(MediaPlayerHelper.getRecordingFilePath(MessagesActivity.this), new OnMediaUpdateListener() {
                                @Override
                                public void onStart(int duration) {
                                }

                                @Override
                                public void onUpdate(final int time) {
                                    // post runs the timer text update on the main thread,
                                    // whichever thread calls onUpdate.
                                    recordingTimerText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The value is divided by 10 to get whole seconds,
                                            // then split into minutes and seconds. For example,
                                            // 754 gives 75 seconds, m = 1 and s = 15, shown as
                                            // 1:15. Seconds below 10 get a leading zero, so 50
                                            // gives 0:05.
                                            int timeSeconds = time / 10;
                                            int m = timeSeconds / 60;
                                            int s = timeSeconds - m * 60;
                                            recordingTimerText.setText(m + ":" + ((s < 10) ? "0" + s : s));
                                        }
                                    });
                                }

                                @Override
                                public void onPause() {
                                }

                                @Override
                                public void onEnd() {
                                }
                            });

                            break;
                        case MotionEvent.ACTION_UP:

                            Runnable longPressedRun = new Runnable() {
                                @Override
                                public void run() {
                                    MediaPlayerHelper.stopRecording();
                                }
                            };

                            // stopRecording runs 200 ms after the finger lifts, while the panel
                            // changes to the playback view at once.
                            recordButton.postDelayed(longPressedRun, 200);

                            viewAudioRecording();

                            break;
                        // Moves and other actions are not consumed.
                        default:
                            return false;
                    }
                    // Consuming ACTION_DOWN is what makes the view receive the ACTION_UP that
                    // follows it.
                    return true;
                }
            });

            // Returns the panel to its recording state at full height and stops any playback of
            // the previous take.
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAudioRecording();
                    MediaPlayerHelper.stopPlaying();
                }
            });

            audioPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays back the same fixed recording file. Each callback switches to the main
                    // thread with runOnUiThread before touching views.
                    MediaPlayerHelper.startPlaying(MediaPlayerHelper.getRecordingFilePath(MessagesActivity.this), new OnMediaUpdateListener() {
                        @Override
                        public void onStart(final int duration) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    audioPlayButton.setVisibility(View.GONE);
                                    audioPauseButton.setVisibility(View.VISIBLE);

                                    // A negative duration becomes 0, so the seek bar never gets a
                                    // negative maximum.
                                    playerSeekbar.setMax(duration > 0 ? duration : 0);
                                }
                            });
                        }

                        @Override
                        public void onUpdate(final int time) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the same scale as the recording timer: the value
                                    // divided by 10 gives seconds. The raw value also becomes the
                                    // seek bar progress, so it shares units with the maximum set
                                    // in onStart.
                                    int timeSeconds = time / 10;
                                    int m = timeSeconds / 60;
                                    int s = timeSeconds - m * 60;
                                    playerProgress.setText(m + ":" + ((s < 10) ? "0" + s : s));
                                    playerSeekbar.setProgress(time);
                                }
                            });
                        }

                        @Override
                        public void onPause() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    audioPlayButton.setVisibility(View.VISIBLE);
                                    audioPauseButton.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onEnd() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    audioPlayButton.setVisibility(View.VISIBLE);
                                    audioPauseButton.setVisibility(View.GONE);
                                    // When playback ends, the play button comes back and the seek
                                    // bar returns to 0.
                                    playerSeekbar.setProgress(0);
                                }
                            });
                        }
                    });
                }
            });

            audioPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPlayerHelper.pausePlaying();
                }
            });

            playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Playback pauses while the user drags the seek bar.
                    MediaPlayerHelper.pausePlaying();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is in the same units as onUpdate's time and is multiplied by 100
                    // for setPosition. For example, progress 75 becomes 7500.
                    MediaPlayerHelper.setPosition(seekBar.getProgress() * 100);
                }
            });

            sendAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the panel stops playback before sendAudioMessage copies the
                    // recording file.
                    closeAudioRecording();
                    sendAudioMessage();
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSharingMenu();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSharingMenu();
                }
            });

            imageShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens PhotoCaptureActivity in photo mode. It returns the chosen items under
                    // selected_media, and onActivityResult reads them from there.
                    Intent it = new Intent(MessagesActivity.this, PhotoCaptureActivity.class);
                    it.putExtra("isPhoto", true);
                    it.putExtra("requestCode", REQUEST_IMAGE);
                    startActivityForResult(it, REQUEST_IMAGE);
                }
            });

            //giphy
            gif_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The search screen reuses REQUEST_IMAGE, so its result goes to sendPhotos.
                    // That method keeps a URL ending in .gif as a remote URL instead of a local
                    // path.
                    Intent it = new Intent(MessagesActivity.this, SearchActivity.class);
                    it.putExtra("isPhoto", true);
                    it.putExtra("requestCode", REQUEST_IMAGE);
                    startActivityForResult(it, REQUEST_IMAGE);
                }
            });

            videoShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same capture screen in video mode. Its result goes to sendVideos.
                    Intent it = new Intent(MessagesActivity.this, PhotoCaptureActivity.class);
                    it.putExtra("isPhoto", false);
                    it.putExtra("requestCode", REQUEST_VIDEO);
                    startActivityForResult(it, REQUEST_VIDEO);
                }
            });

            galleryShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Private media can be either kind. onActivityResult picks photos or videos
                    // from the isPhoto extra that comes back with the result.
                    Intent it = new Intent(MessagesActivity.this, PhotoCaptureActivity.class);
                    it.putExtra("isPrivateMedia", true);
                    it.putExtra("requestCode", REQUEST_PRIVATE_MEDIA);
                    startActivityForResult(it, REQUEST_PRIVATE_MEDIA);
                }
            });

            locationShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A location whose latitude and longitude are both exactly 0.0 is treated as
                    // missing, just like null. Otherwise a type 5 message carries the coordinates
                    // and is stored, shown and published right away.
                    Location loc = LocationHelper.getLocation();
                    if (loc != null && (loc.getLatitude() != 0.0 || loc.getLongitude() != 0.0)) {
                        Message m = getEmptyMessage();
                        m.setType_id(5);
                        m.setLatitude(loc.getLatitude());
                        m.setLongitude(loc.getLongitude());
                        addMessage(m);
                        sendMessage(m);

                        Answers.getInstance().logShare(new ShareEvent().putContentType("Location"));
                    } else {
                        // checkErrorsReason returns a string key or null. With null, the generic
                        // missing-location text is shown.
                        String errorId = Helpers.checkErrorsReason(MessagesActivity.this);
                        if (errorId != null) {
                            Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, errorId), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "error_no_location_info"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Having a click listener makes the sharing layout clickable, so taps on its empty
            // space are consumed and do not reach the views behind it.
            sharingButtonsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Four app-defined actions go to mIntentReceiver. Both receivers stay registered until
            // onDestroy, so they keep receiving while the activity is paused.
            IntentFilter filter = new IntentFilter();
            filter.addAction("BROADCAST_MESSAGE_RECEIVED");
            filter.addAction("BROADCAST_ACKNOWLEDGEMENT_RECEIVED");
            filter.addAction("BROADCAST_TYPING_INDICATOR_RECEIVED");
            filter.addAction("BROADCAST_MESSAGE_SENT");
            registerReceiver(mIntentReceiver, filter);

            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkChangeReceiver, networkFilter);

            // Only one block toast is shown, and being blocked by this user is checked first.
            if (conv.getIs_blocked() == 1) {
                Toast.makeText(getApplicationContext(),
                        IdsHelpers.getPropertyNameFromID(this, "blocked_by_you"), Toast.LENGTH_LONG)
                        .show();
            } else if (conv.getIs_blocked_me() == 1) {
                Toast.makeText(getApplicationContext(),
                        IdsHelpers.getPropertyNameFromID(this, "blocked_by_this_user"), Toast.LENGTH_LONG)
                        .show();
            }

            // A banned conversation also hides the message list, on top of the input rows hidden
            // earlier.
            if (conv.getIs_banned()) {
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        IdsHelpers.getPropertyNameFromID(this, "blocked_by_admin"), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Log.v("videoresend", "removing broadcast receivers");
        // Unregisters the receivers registered in onCreate and releases the ad view and the PubNub
        // client.
        unregisterReceiver(mIntentReceiver);
        moPubView.destroy();
        unregisterReceiver(mNetworkChangeReceiver);
        pubnub.destroy();

        // The field is set to null after closing. sendMessage's callback checks for null, so a
        // late confirmation skips the Realm lookup.
        if (!convRealm.isClosed()) {
            convRealm.close();
            convRealm = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopRequest(BlockEvent event) {
        isBlocked = event.isBlocked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resolves the conversation again because the Realm object may have become invalid while
        // the screen was in the background. This also restores currentConvId, which onPause
        // cleared.
        initializeCurrentConversation();

        // An acknowledgement is published on resume only if the conversation is not yet marked as
        // acknowledged.
        if (!conv.isAcknowledged()) {
            sendAcknowledgement();
        }

        userInfoRefreshTimer = new Timer();
        // Runs on the Timer's own thread, first with no delay and then at a fixed rate. The user
        // id comes from the intent extra rather than from conv. The fetched conversation is
        // applied to the views through a post on statusIndicator, which runs it on the main
        // thread.
        userInfoRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (Helpers.isInternetConnected(MessagesActivity.this)) {
                        Conversation c = Parcels.unwrap(getIntent().getParcelableExtra("conversation"));
                        final Conversation updatedConv = ConversationHelpers.updateConversationInfo(getApplicationContext(), c.getUser_id());
                        statusIndicator.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUserInfo(updatedConv);
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        }, 0, 300000); // every 5 minutes update statuses
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen clears the open-conversation id, stops any playback or recording, and
        // cancels all three timers. onResume starts a new refresh timer.
        MessagesActivity.currentConvId = null;

        MediaPlayerHelper.stopPlaying();
        MediaPlayerHelper.stopRecording();

        if (userInfoRefreshTimer != null) {
            userInfoRefreshTimer.cancel();
        }
        if (typingIndicatorTimer != null) {
            typingIndicatorTimer.cancel();
        }
        if (typingCancelIndicatorTimer != null) {
            typingCancelIndicatorTimer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Conversations with an administrator get no menu, so the report item exists only when
        // this inflation has run.
        if (!conv.isAdministrator()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_messages_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Same condition as onCreateOptionsMenu, because findItem would return null if the menu
        // was never inflated.
        if (!conv.isAdministrator()) {
            MenuItem action_plus_report = menu.findItem(R.id.action_plus_report);
            action_plus_report.setTitle(IdsHelpers.getPropertyNameFromID(this, "report"));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Reporting passes the other user's nickname and id to ReportMemberActivity. Any other
        // item is left to the base class.
        if (item.getItemId() == R.id.action_plus_report) {
            Intent it = new Intent(this, ReportMemberActivity.class);
            it.putExtra("nickname", conv.getUser_nickname());
            it.putExtra("userID", conv.getUser_id());
            startActivity(it);

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Every request code returns the chosen items as a
        // Parceler-wrapped list under selected_media.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                ArrayList<Media> selectedPhotos = Parcels.unwrap(data.getParcelableExtra("selected_media"));
                sendPhotos(selectedPhotos);
            } else if (requestCode == REQUEST_VIDEO) {
                ArrayList<Media> selectedVideos = Parcels.unwrap(data.getParcelableExtra("selected_media"));
                sendVideos(selectedVideos);
            } else if (requestCode == REQUEST_PRIVATE_MEDIA) {
                // If the isPhoto extra is absent, the items are treated as photos.
                Boolean isPhoto = data.getBooleanExtra("isPhoto", true);
                if (isPhoto) {
                    ArrayList<Media> selectedPhotos = Parcels.unwrap(data.getParcelableExtra("selected_media"));
                    sendPhotos(selectedPhotos);
                } else {
                    ArrayList<Media> selectedVideos = Parcels.unwrap(data.getParcelableExtra("selected_media"));
                    sendVideos(selectedVideos);
                }
            }
        }
    }

    /**
     * Dispatches on the four actions registered in onCreate. The whole body sits inside a catch
     * that discards exceptions, so a missing id or a failed lookup silently ends handling of that
     * broadcast.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (action.equals("BROADCAST_MESSAGE_RECEIVED")) {
                    String message_id = intent.getStringExtra("message_id");
                    // The message has already been stored by the sender of the broadcast. Here it
                    // is read by id and copied out of Realm so the adapter gets a detached object.
                    Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();

                    final Message message = convRealm.copyFromRealm(m);

                    ChatHelpers.setConversationUnread(MessagesActivity.this, conv.getUser_id(), 0);

                    // Messages that belong to another chat are stored but not shown here. Only
                    // messages whose chat_id matches the open conversation are added.
                    if (conv != null && conv.isValid() && Helpers.isStringEqual(conv.getUser_id(), m.getChat_id())) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appends at the end. The scroll is posted a second time so it
                                // runs after the new row has been laid out.
                                recyclerAdapter.addMessage(message);
                                recyclerAdapter.notifyItemInserted(recyclerAdapter.getItemCount() - 1);

                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.smoothScrollToPosition(recyclerAdapter.getItemCount() - 1);
                                    }
                                });

                                // A read acknowledgement goes out only while the app reports it is
                                // in the foreground.
                                if (((App) getApplicationContext()).getInForeground()) {
                                    sendAcknowledgement();
                                }
                            }
                        });

                        // A new message from the other user hides their typing indicator and
                        // cancels the 15-second fallback that would have hidden it.
                        typingIndicator.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("typing", "received message (stopped)");
                                typingIndicator.setVisibility(View.INVISIBLE);
                                if (typingCancelIndicatorTimer != null) {
                                    typingCancelIndicatorTimer.cancel();
                                }
                            }
                        });
                    }
                } else if (action.equals("BROADCAST_ACKNOWLEDGEMENT_RECEIVED")) {
                    String chat_id = intent.getStringExtra("chat_id");
                    // The timestamp defaults to 0 when the extra is missing. The adapter marks
                    // messages as read up to that timestamp.
                    final long timestamp = intent.getLongExtra("timestamp", 0);

                    if (conv != null && conv.isValid() && Helpers.isStringEqual(conv.getUser_id(), chat_id)) {
                        recyclerAdapter.updateReadMessages(timestamp);
                    }
                } else if (action.equals("BROADCAST_TYPING_INDICATOR_RECEIVED")) {
                    String chat_id = intent.getStringExtra("chat_id");
                    final Boolean isStart = intent.getBooleanExtra("isStart", false);

                    if (conv != null && Helpers.isStringEqual(conv.getUser_id(), chat_id)) {
                        typingIndicator.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each start signal shows the indicator and replaces any pending
                                // hide timer, so the indicator stays up until 15 seconds after the
                                // latest start.
                                if (isStart) {
                                    Log.v("typing", "received start");

                                    if (typingCancelIndicatorTimer != null) {
                                        typingCancelIndicatorTimer.cancel();
                                    }

                                    typingIndicator.setVisibility(View.VISIBLE);

                                    typingCancelIndicatorTimer = new Timer();
                                    typingCancelIndicatorTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.v("typing", "forcing stop");

                                            typingIndicator.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    typingIndicator.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                        }
                                    }, 15000); // 15 seconds after typing is over to stop displaying it

                                    // A start signal also turns the status dot online unless the
                                    // conversation is banned or blocked in either direction. If
                                    // reading the flags fails, the dot shows offline.
                                    try {
                                        if (conv.getIs_banned() || conv.getIs_blocked_me() != 0 || conv.getIs_blocked() != 0) {
                                            statusIndicator.setImageResource(R.drawable.circle_offline);
                                        } else {
                                            statusIndicator.setImageResource(R.drawable.circle_online);
                                        }
                                    } catch (Exception ex) {
                                        statusIndicator.setImageResource(R.drawable.circle_offline);
                                    }
                                } else {
                                    // A stop signal hides the indicator at once and drops the
                                    // pending hide timer.
                                    Log.v("typing", "received stop");
                                    typingIndicator.setVisibility(View.INVISIBLE);
                                    if (typingCancelIndicatorTimer != null) {
                                        typingCancelIndicatorTimer.cancel();
                                    }
                                }
                            }
                        });
                    }
                } else if (action.equals("BROADCAST_MESSAGE_SENT")) {
                    // update the message status
                    try {
                        // The stored message is read again by id so its row shows the new status.
                        // A failure here is logged and does not affect the other actions.
                        String message_id = intent.getStringExtra("message_id");
                        Message m = convRealm.where(Message.class).equalTo("id", message_id).findFirst();
                        recyclerAdapter.updateMessage(m);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
            }
        }
    };

    private BroadcastReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Called on every connectivity change. It shows or hides the error bar to match the current
     * connection.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (Helpers.isInternetConnected(MessagesActivity.this)) {
                    showError(null);
                } else {
                    showError("error_no_internet_connection");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reopens the Realm if it is closed. When conv is null or no longer valid, it is rebuilt from
     * the intent's parcelled conversation and replaced by the stored copy with the same user_id if
     * one exists. Without a stored copy it stays unmanaged, and Realm reports unmanaged objects as
     * valid, so it is not rebuilt on later calls.
     */
    private void initializeCurrentConversation() {
        // CONVERSATION IS INITIALIZED IF IT'S NULL OR INVALID
        if (convRealm.isClosed()) {
            convRealm = Realm.getInstance(Config.getConversationsConfig(this));
        }

        if (conv == null || !conv.isValid()) {
            conv = Parcels.unwrap(getIntent().getParcelableExtra("conversation"));
            Conversation c = convRealm.where(Conversation.class).equalTo("user_id", conv.getUser_id()).findFirst();
            if (c != null) {
                conv = c;
            }
        }

        // Set on every call, including from onResume, because onPause clears it.
        MessagesActivity.currentConvId = conv.getUser_id();
    }

    /**
     * Applies a conversation's block state, nickname, online status, typing state and avatar to
     * the header. The two try blocks discard exceptions, so a failure partway leaves the remaining
     * views unchanged. Banned state is read from updatedConv, while the two block flags in the
     * status and avatar checks are read from conv.
     */
    private void updateUserInfo(Conversation updatedConv) {
        try {
            if (!(updatedConv.getIs_blocked() == 1 || updatedConv.getIs_blocked_me() == 1 || updatedConv.getIs_banned())) {
                buttonsLayout.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
            } else {
                buttonsLayout.setVisibility(View.GONE);
                actionsLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        try {
            if (updatedConv.getIs_blocked() == 1) {
                Toast.makeText(getApplicationContext(),
                        IdsHelpers.getPropertyNameFromID(this, "blocked_by_you"), Toast.LENGTH_LONG)
                        .show();
            } else if (updatedConv.getIs_blocked_me() == 1) {
                Toast.makeText(getApplicationContext(),
                        IdsHelpers.getPropertyNameFromID(this, "blocked_by_this_user"), Toast.LENGTH_LONG)
                        .show();
            }

            // The nickname becomes the activity title.
            setTitle(updatedConv.getUser_nickname());

            // The dot shows online only when the last connection status is exactly 1 and the
            // conversation is neither banned nor blocked in either direction. A null status shows
            // offline.
            if (updatedConv.getLast_user_connection_status() != null && updatedConv.getLast_user_connection_status().intValue() == 1 && !updatedConv.getIs_banned() && conv.getIs_blocked_me() == 0 && conv.getIs_blocked() == 0) {
                statusIndicator.setImageResource(R.drawable.circle_online);
            } else {
                statusIndicator.setImageResource(R.drawable.circle_offline);
            }

            // The typing indicator shows only if the stored last typing update is within 15000 ms
            // of now. For example, an update 10 s ago shows it and one 20 s ago hides it.
            if ((new Date().getTime() - conv.getLast_typing_indicator_update()) > 15000) {
                typingIndicator.setVisibility(View.INVISIBLE);
            } else {
                typingIndicator.setVisibility(View.VISIBLE);
            }

            // resizing image
            Double px = Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
            // 60 dp is converted to pixels and rounded up, so at a density of 3.0 Glide delivers a
            // 180×180 bitmap, which is then cut into a circle. The same target serves the remote
            // photo and the default avatar.
            SimpleTarget avatarTarget = new SimpleTarget<Bitmap>(px.intValue(), px.intValue()) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    profileImage.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    Bitmap circularBitmap = PhotoHelpers.getCircularBitmap(bitmap);
                    profileImage.setImageBitmap(circularBitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure the larger profile_avatar drawable is set, replacing the error
                    // drawable Glide passes in.
                    super.onLoadFailed(e, errorDrawable);
                    profileImage.setImageResource(R.drawable.profile_avatar);
                }
            };

            String photo_url = updatedConv.getProfile_photo_url();
            if (photo_url != null) {
                // The avatar is loaded only when the conversation is neither banned nor blocked.
                // The background load below runs in every case.
                if (updatedConv.getIs_banned() || conv.getIs_blocked_me() != 0 || conv.getIs_blocked() != 0) {
                } else {
                    Glide.with(this)
                            .load(photo_url)
                            .asBitmap()
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(avatarTarget);
                }

                // The blurred background is built from a 1024×1024 load.
                SimpleTarget backgroundTarget = new SimpleTarget<Bitmap>(1024, 1024) {
                    // The flags are checked again when the bitmap arrives, using conv's values at
                    // that moment. Only then is the blurred image set.
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        if (conv.getIs_banned() || conv.getIs_blocked_me() != 0 || conv.getIs_blocked() != 0){
                        } else backgroundImage.setImageBitmap(BitmapHelpers.blur(MessagesActivity.this, bitmap));
                    }
                };
                Glide.with(this)
                        .load(photo_url)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.profile_avatar)
                        .error(R.drawable.profile_avatar)
                        .into(backgroundTarget);
            } else {
                // Without a photo URL, an administrator conversation shows the app logo, and any
                // other shows the default avatar through the circular target. The blurred
                // background is hidden in both cases.
                if (conv.isAdministrator()) {
                    profileImage.setImageResource(R.drawable.sturb_logo);
                    backgroundImage.setVisibility(View.GONE);
                } else {
                    Glide.with(this)
                            .load(R.drawable.profile_avatar_small)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(avatarTarget);
                    backgroundImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Slides the error bar with a 500 ms DropDownAnimation. The current height decides what
     * happens: null hides the bar only when it is fully open, and a key shows it only when its
     * height is 0. Repeated calls in the same state start no new animation, and the text is
     * replaced on every non-null call.
     */
    private void showError(String errorId) {
        int barHeight = (int) getResources().getDimension(R.dimen.grid_view_error_height);

        if (errorId == null) {
            if (errorBar.getLayoutParams().height == barHeight) {
                DropDownAnimation anim = new DropDownAnimation(errorBar, barHeight, false);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }
        } else {
            if (errorBar.getLayoutParams().height == 0) {
                DropDownAnimation anim = new DropDownAnimation(errorBar, barHeight, true);
                anim.setDuration(500);
                errorBar.startAnimation(anim);
            }

            errorText.setText(IdsHelpers.getPropertyNameFromID(this, errorId));
        }
    }

    /**
     * Puts the panel in recording mode: orange microphone icon, prompt text, timer at 0:00, record
     * button visible and playback view hidden at once. It then grows audioLayout to 260 dp over
     * 600 ms.
     */
    private void openAudioRecording() {
        microphoneButton.setColorFilter(Color.parseColor("#f5a40d"));

        recordingTextLine1.setText(IdsHelpers.getPropertyNameFromID(this, "start_audio_rec"));
        recordingTextLine2.setText("");
        recordingTimerText.setText("0:00");

        recordButton.setVisibility(View.VISIBLE);

        recordingLayout.animate().alpha(1.0f);
        viewingLayout.setAlpha(0.0f);
        viewingLayout.setVisibility(View.GONE);

        int height = Helpers.dp2px(this, 260);
        final LayoutResizeAnimation anim = new LayoutResizeAnimation(audioLayout, height);
        anim.setDuration(600);
        audioLayout.startAnimation(anim);

        didOpenAudio = true;
    }

    /**
     * Stops playback, fades both views out and collapses audioLayout to 0 over 600 ms, then clears
     * didOpenAudio so the next microphone tap reopens the panel.
     */
    private void closeAudioRecording() {
        MediaPlayerHelper.stopPlaying();

        recordingLayout.animate().alpha(0.0f);
        viewingLayout.animate().alpha(0.0f);

        final LayoutResizeAnimation anim = new LayoutResizeAnimation(audioLayout, 0.0f);
        anim.setDuration(600);
        audioLayout.startAnimation(anim);

        didOpenAudio = false;
    }

    /**
     * Switches to the playback view and shrinks the panel to 120 dp. The record button is hidden
     * only when the resize animation ends, so it stays visible while the panel shrinks.
     */
    private void viewAudioRecording() {
        recordingLayout.animate().alpha(0.0f);
        viewingLayout.animate().alpha(1.0f);
        viewingLayout.setVisibility(View.VISIBLE);

        playerProgress.setText("0:00");

        int height = Helpers.dp2px(this, 120);
        final LayoutResizeAnimation anim = new LayoutResizeAnimation(audioLayout, height);
        anim.setDuration(600);
        audioLayout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recordButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The plus and close buttons swap places as the sharing row opens and closes.
     */
    private void openSharingMenu() {
        closeButton.setVisibility(View.VISIBLE);
        plusButton.setVisibility(View.GONE);
        sharingButtonsLayout.setVisibility(View.VISIBLE);
    }

    private void closeSharingMenu() {
        closeButton.setVisibility(View.GONE);
        plusButton.setVisibility(View.VISIBLE);
        sharingButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * ChatHelpers builds a message addressed to this conversation's user. Callers set its type and
     * content before passing it to addMessage.
     */
    public Message getEmptyMessage() {
        return ChatHelpers.getEmptyMessage(this, conv.getUser_id());
    }

    /**
     * Stores the message and, when the list is empty or no stored conversation has this user id,
     * the conversation too, all in one transaction. A newly stored conversation also triggers a
     * server update of the conversation list. The row is appended and scrolled into view right
     * away, even when the write is delayed.
     */
    private void addMessage(Message m) {
        // Offline messages are stored with status 5. sendMessage then skips them, and the media
        // intent services are not started for them.
        if (!Helpers.isInternetConnected(MessagesActivity.this)) {
            m.setStatus(5);
        }

        try {
            if (convRealm.isInTransaction()) {
                // If a transaction is already open, the same write is tried once more after 500 ms
                // on the Handler of the calling thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            convRealm.beginTransaction();
                            Conversation isExist = convRealm.where(Conversation.class).equalTo("user_id", conv.getUser_id()).findFirst();
                            if (recyclerAdapter.getItemCount() == 0 || isExist == null) {
                                convRealm.copyToRealm(conv);
                                ChatHelpers.updateConversationListOnServer(MessagesActivity.this);
                            }
                            convRealm.copyToRealm(m);
                            convRealm.commitTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Cancelling after a failure leaves the Realm out of a transaction for
                            // the next write.
                            convRealm.cancelTransaction();
                        }
                    }
                }, 500);

            } else {
                try {
                    convRealm.beginTransaction();
                    Conversation isExist = convRealm.where(Conversation.class).equalTo("user_id", conv.getUser_id()).findFirst();
                    if (recyclerAdapter.getItemCount() == 0 || isExist == null) {
                        convRealm.copyToRealm(conv);
                        ChatHelpers.updateConversationListOnServer(MessagesActivity.this);
                    }
                    convRealm.copyToRealm(m);
                    convRealm.commitTransaction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    convRealm.cancelTransaction();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            convRealm.cancelTransaction();
        }

        recyclerAdapter.addMessage(m);
        recyclerAdapter.notifyItemInserted(recyclerAdapter.getItemCount() - 1);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(recyclerAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Writes the uploaded photo's id and URL onto the stored message with the same id. The query
     * runs before the transaction opens, and any failure cancels it.
     */
    private void updateMessagePhotoInfo(Message m, Photo photo) {
        try {
            Message msg = convRealm.where(Message.class).equalTo("id", m.getId()).findFirst();
            convRealm.beginTransaction();
            msg.setMedia_id(photo.getId());
            msg.setUrl(photo.getUrl());
            convRealm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            convRealm.cancelTransaction();
        }
    }

    /**
     * Same as the photo update, plus the thumbnail URL the upload returned.
     */
    private void updateMessageVideoInfo(Message m, Video video) {
        try {
            Message msg = convRealm.where(Message.class).equalTo("id", m.getId()).findFirst();
            convRealm.beginTransaction();
            msg.setMedia_id(video.getId());
            msg.setUrl(video.getUrl());
            msg.setThumbnail_url(video.getThumbnailUrl());
            convRealm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            convRealm.cancelTransaction();
        }
    }

    /**
     * Same pattern for audio. The stored URL comes from getAudio_url.
     */
    private void updateMessageAudioInfo(Message m, Audio audio) {
        try {
            Message msg = convRealm.where(Message.class).equalTo("id", m.getId()).findFirst();
            convRealm.beginTransaction();
            msg.setMedia_id(audio.getId());
            msg.setUrl(audio.getAudio_url());
            convRealm.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            convRealm.cancelTransaction();
        }
    }

    /**
     * Writes the status to the stored copy, then refreshes the row from the caller's object.
     * Callers set the same status on that object first.
     */
    private void updateMessageStatus(final Message m, int status) {
        try {
            convRealm.beginTransaction();
            String id = m.getId();
            Message msg = convRealm.where(Message.class).equalTo("id", id).findFirst();
            msg.setStatus(status);
            convRealm.commitTransaction();

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.updateMessage(m);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            convRealm.cancelTransaction();
        }
    }

    /**
     * Publishes only when online. Otherwise the message stays stored with the status addMessage
     * gave it. The callback reads the message by id and refreshes its row, and it skips this once
     * onDestroy has set convRealm to null.
     */
    private void sendMessage(Message m) {
        if (Helpers.isInternetConnected(MessagesActivity.this)) {
            ChatHelpers.sendMessage(getApplicationContext(), pubnub, m, new OnUpdateAdapterListener() {
                @Override
                public void onUpdate(String messageId) {
                    if (convRealm != null) {
                        Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
                        recyclerAdapter.updateMessage(m);
                    }
                }
            });
        }
    }

    /**
     * A worker thread handles the items one at a time in order. It sleeps 600 ms, builds and
     * stores the message on the main thread, and waits on a latch until that step is done. Three
     * photos therefore produce three messages about 600 ms apart, with the first appearing no
     * sooner than 600 ms after the call.
     */
    private void sendPhotos(final ArrayList<Media> selectedPhotos) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    try {
                        Thread.sleep(600);
                        final CountDownLatch latch = new CountDownLatch(1);
                        final Media photo = selectedPhotos.get(i);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = getEmptyMessage();
                                m.setType_id(2);
                                m.setMessage(photo.getCaption());
                                // A URL ending in .gif, such as a search result, is kept as a
                                // remote URL. Any other item is sent from its local path.
                                if(photo.getUrl() != null && photo.getUrl().endsWith(".gif")){
                                    m.setUrl(photo.getUrl());
                                }else { m.setLocal_path(photo.getPath());}
                                // Private items reuse their existing media id. Any other item gets
                                // a new random UUID.
                                if (photo.getPrivate()) {
                                    m.setMedia_id(photo.getId());
                                } else {
                                    m.setMedia_id(UUID.randomUUID().toString());
                                }

                                addMessage(m);

                                if (Helpers.isInternetConnected(MessagesActivity.this)) {
                                    // The upload is handed to PhotoMessagingIntentService with
                                    // just the message id, and only when online.
                                    PhotoMessagingIntentService.startActionSendPhoto(MessagesActivity.this, m.getId());
                                }

                                latch.countDown();
                            }
                        });

                        // Blocks the worker thread until the main-thread step for this item has
                        // counted down.
                        latch.await();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        t.start();

        // Logged once per call, whatever the number of photos, right after the worker thread
        // starts.
        Answers.getInstance().logShare(new ShareEvent().putContentType("Image"));
    }

    /**
     * Uploads each photo directly through Retrofit. A private item sends only its id. Any other
     * item is resized and sent as a multipart JPEG with progress reporting. On success the
     * returned id and URL are stored and the message is published. On failure it gets status 4 and
     * a toast.
     */
    private void sendPhotosOLD(final ArrayList<Media> selectedPhotos, final Boolean isPrivate) {
        final User u = UserHelpers.getUser(this);
        final ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

        for (int i = 0; i < selectedPhotos.size(); i++) {
            try {
                final Media photo = selectedPhotos.get(i);
                final Message m = getEmptyMessage();
                m.setType_id(2);
                m.setMessage(photo.getCaption());
                m.setLocal_path(photo.getPath());

                addMessage(m);

                RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), u.getId());
                RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), conv.getUser_id());
                Call<PhotoResponse> call;
                if (isPrivate) {
                    RequestBody photo_id = RequestBody.create(MediaType.parse("multipart/form-data"), photo.getId());
                    call = client.uploadMessagePrivatePhoto(UserHelpers.getUserToken(this), photo_id, sender_id, receiver_id);
                } else {
                    File file = new File(photo.getPath());
                    Bitmap bmp = PhotoHelpers.getResizedBitmapFromURI(MessagesActivity.this, Uri.fromFile(file));

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The resized bitmap is compressed to JPEG at quality 75 in memory before
                    // upload.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    byte[] imageInByte = stream.toByteArray();

                    stream.close();

                    // Each progress percentage is written to the in-memory message, and the whole
                    // adapter is refreshed.
                    ProgressRequestBody requestFile = new ProgressRequestBody(imageInByte, new ProgressRequestBody.UploadCallbacks() {
                        @Override
                        public void onProgressUpdate(int percentage) {
                            m.setProgress(percentage);
                            recyclerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });

                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

                    // A new random UUID is sent as the photo id for non-private uploads.
                    RequestBody photo_id = RequestBody.create(MediaType.parse("multipart/form-data"), UUID.randomUUID().toString());
                    call = client.uploadMessagePhoto(UserHelpers.getUserToken(this), body, photo_id, sender_id, receiver_id);
                }

                call.enqueue(new Callback<PhotoResponse>() {
                    @Override
                    public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                        // Both the HTTP status and the body's success flag must pass before the
                        // returned media id and URL are stored.
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            m.setMedia_id(response.body().data.getId());
                            m.setUrl(response.body().data.getUrl());

                            updateMessagePhotoInfo(m, response.body().data);
                            sendMessage(m);
                        } else {
                            // Status 4 is set on the object and on the stored copy, and
                            // updateMessageStatus refreshes the row.
                            m.setStatus(4);
                            updateMessageStatus(m, 4);

                            Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "error_upload"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoResponse> call, Throwable t) {
                        m.setStatus(4);
                        updateMessageStatus(m, 4);

                        Toast.makeText(MessagesActivity.this, IdsHelpers.getPropertyNameFromID(MessagesActivity.this, "error_upload"), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                wait(500);
            } catch (Exception ex) {
            }
        }

        // Ten seconds after the loop, the photo list is synced with the server on a new thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        PhotoHelpers.syncPhotosWithServer(MessagesActivity.this);
                    }
                });

                t.start();
            }
        }, 10000);
    }

    /**
     * Same one-at-a-time worker and latch pattern as sendPhotos, for type 4 messages started
     * through VideoMessagingIntentService.
     */
    private void sendVideos(final ArrayList<Media> selectedVideos) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < selectedVideos.size(); i++) {
                    try {
                        Thread.sleep(600);
                        final CountDownLatch latch = new CountDownLatch(1);
                        final Media video = selectedVideos.get(i);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message m = getEmptyMessage();
                                m.setType_id(4);
                                m.setMessage(video.getCaption());
                                m.setLocal_path(video.getPath());
                                // A known video duration is stored through setAudioDuration.
                                // Without one, the field keeps whatever getEmptyMessage set.
                                if (video.getVideoDuration() != null) {
                                    m.setAudioDuration(video.getVideoDuration().intValue());
                                }
                                if (video.getPrivate()) {
                                    m.setMedia_id(video.getId());
                                } else {
                                    m.setMedia_id(UUID.randomUUID().toString());
                                }

                                addMessage(m);

                                if (Helpers.isInternetConnected(MessagesActivity.this)) {
                                    VideoMessagingIntentService.startActionSendVideo(MessagesActivity.this, m.getId());
                                }

                                latch.countDown();
                            }
                        });
                        latch.await();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        t.start();

        Answers.getInstance().logShare(new ShareEvent().putContentType("Video"));
    }

    /**
     * Uploads each video directly. A private item sends only its id. Any other item sends the file
     * together with a generated thumbnail. Results are handled like the photo version, and videos
     * are synced ten seconds later.
     */
    private void sendVideosOLD(final ArrayList<Media> selectedVideos, final Boolean isPrivate) {
        final User u = UserHelpers.getUser(this);
        final ServiceClient client = ServiceGenerator.createService(ServiceClient.class);

        for (int i = 0; i < selectedVideos.size(); i++) {
            try {
                final Media video = selectedVideos.get(i);
                final Message m = getEmptyMessage();
                m.setType_id(4);
                m.setMessage(video.getCaption());
                m.setLocal_path(video.getPath());

                addMessage(m);

                RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), u.getId());
                RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), conv.getUser_id());

                Call<VideoResponse> call;
                final File thumbnailFile;
                if (isPrivate) {
                    thumbnailFile = null;
                    RequestBody video_id = RequestBody.create(MediaType.parse("multipart/form-data"), video.getId());
                    call = client.uploadMessagePrivateVideo(UserHelpers.getUserToken(this), video_id, sender_id, receiver_id);
                } else {
                    File videoFile = new File(video.getPath());
                    // A fresh UUID per video gives each thumbnail its own file in app-private
                    // storage. It is compressed from a MICRO_KIND frame at JPEG quality 100.
                    String thumbFilename = "temp_thumbnail" + UUID.randomUUID().toString();
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);

                    FileOutputStream fos = openFileOutput(thumbFilename, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    thumbnailFile = new File(getFilesDir(), thumbFilename);

                    RequestBody requestVideoFile = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);

                    // The part file names get .mp4 and .jpg suffixes added to the local file
                    // names.
                    MultipartBody.Part videoBody = MultipartBody.Part.createFormData("video", videoFile.getName() + ".mp4", requestVideoFile);

                    RequestBody requestThumbnailFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnailFile);

                    MultipartBody.Part thumbnailBody = MultipartBody.Part.createFormData("thumbnail", thumbnailFile.getName() + ".jpg", requestThumbnailFile);

                    RequestBody video_id = RequestBody.create(MediaType.parse("multipart/form-data"), UUID.randomUUID().toString());
                    call = client.uploadMessageVideo(UserHelpers.getUserToken(this), videoBody, thumbnailBody, video_id, sender_id, receiver_id);
                }

                call.enqueue(new Callback<VideoResponse>() {
                    @Override
                    public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                        if (response.isSuccessful() && response.body().isSuccessful()) {
                            m.setUrl(response.body().data.getUrl());
                            m.setThumbnail_url(response.body().data.getThumbnailUrl());
                            m.setMedia_id(response.body().data.getId());

                            updateMessageVideoInfo(m, response.body().data);
                            sendMessage(m);

                            // The temporary thumbnail is deleted after success, after an error
                            // response and after a failure.
                            if (thumbnailFile != null) {
                                thumbnailFile.delete();
                            }
                        } else {
                            m.setStatus(4);
                            updateMessageStatus(m, 4);

                            if (thumbnailFile != null) {
                                thumbnailFile.delete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoResponse> call, Throwable t) {
                        m.setStatus(4);
                        updateMessageStatus(m, 4);

                        if (thumbnailFile != null) {
                            thumbnailFile.delete();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        VideoHelpers.syncVideosWithServer(MessagesActivity.this.getApplicationContext());
                    }
                });

                t.start();
            }
        }, 10000);
    }

    /**
     * The fixed recording path is copied to a new media file first, because every recording writes
     * to that same path. A failed copy throws before any message exists, and the exception is only
     * printed.
     */
    private void sendAudioMessage() {
        try {
            File audioFile = new File(MediaPlayerHelper.getRecordingFilePath(this));
            File savedAudioFile = FileHelper.getOutputMediaFile(FileHelper.MEDIA_TYPE_AUDIO);
            FileHelper.copy(audioFile, savedAudioFile);

            final Message m = getEmptyMessage();
            // Type 3 carries the recording time as its duration, the copied file path and a random
            // media id. AudioMessagingIntentService uploads it when online.
            m.setType_id(3);
            m.setAudioDuration(MediaPlayerHelper.getRecordingTime());
            m.setLocal_path(savedAudioFile.getAbsolutePath());
            m.setMedia_id(UUID.randomUUID().toString());

            addMessage(m);

            if (Helpers.isInternetConnected(MessagesActivity.this)) {

                AudioMessagingIntentService.startActionSendAudio(MessagesActivity.this, m.getId());
            }

            Answers.getInstance().logShare(new ShareEvent().putContentType("Audio"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the recording like sendAudioMessage, then uploads it directly as an .m4a multipart
     * part. On success the returned URL and id are stored and the message is published. On failure
     * it gets status 4.
     */
    private void sendAudioMessageOLD() {
        try {

            File audioFile = new File(MediaPlayerHelper.getRecordingFilePath(this));
            File savedAudioFile = FileHelper.getOutputMediaFile(FileHelper.MEDIA_TYPE_AUDIO);
            FileHelper.copy(audioFile, savedAudioFile);

            final User u = UserHelpers.getUser(this);
            // This UUID is sent as the audio id in the upload.
            String uuid = UUID.randomUUID().toString();
            final Message m = getEmptyMessage();
            m.setType_id(3);
            m.setAudioDuration(MediaPlayerHelper.getRecordingTime());
            m.setLocal_path(savedAudioFile.getAbsolutePath());

            addMessage(m);

            RequestBody requestAudioFile = RequestBody.create(MediaType.parse("multipart/form-data"), savedAudioFile);
            MultipartBody.Part audioBody = MultipartBody.Part.createFormData("audio", savedAudioFile.getName() + ".m4a", requestAudioFile);

            RequestBody audio_id = RequestBody.create(MediaType.parse("multipart/form-data"), uuid);
            RequestBody sender_id = RequestBody.create(MediaType.parse("multipart/form-data"), u.getId());
            RequestBody receiver_id = RequestBody.create(MediaType.parse("multipart/form-data"), conv.getUser_id());

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<AudioResponse> call = client.uploadMessageAudio(UserHelpers.getUserToken(this), audioBody, audio_id, sender_id, receiver_id);
            call.enqueue(new Callback<AudioResponse>() {
                @Override
                public void onResponse(Call<AudioResponse> call, Response<AudioResponse> response) {
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        m.setUrl(response.body().data.getAudio_url());
                        m.setMedia_id(response.body().data.getId());
                        updateMessageAudioInfo(m, response.body().data);
                        sendMessage(m);
                    } else {
                        m.setStatus(4);
                        updateMessageStatus(m, 4);
                    }
                }

                @Override
                public void onFailure(Call<AudioResponse> call, Throwable t) {
                    m.setStatus(4);
                    updateMessageStatus(m, 4);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Publishes a type 7 acknowledgement to the other user's channel, stamped with the received
     * timestamp of the last message in the list. On success, that timestamp is saved as the
     * conversation's last acknowledgement. With an empty list the index is -1, and any exception
     * is reported to Crashlytics instead of being thrown.
     */
    private void sendAcknowledgement() {
        try {
            if (conv.getUser_id() != null) {
                final User u = UserHelpers.getUser(this);
                final Message m = new Message();
                m.setId(UUID.randomUUID().toString());
                m.setType_id(7);
                m.setSender_id(u.getId());
                m.setTimestamp(recyclerAdapter.getItem(recyclerAdapter.getItemCount() - 1).getReceived_timestamp());

                // The message is published wrapped under the pn_other key, the same shape
                // sendTyping uses.
                Map message = new HashMap<>();
                message.put("pn_other", m);
                // conv is a main-thread Realm object, and the callback below runs off that thread.
                final String userId = conv.getUser_id();

                pubnub.publish()
                        .message(message)
                        .channel("user_" + conv.getUser_id())
                        .shouldStore(true)
                        .usePOST(true)
                        .async(new PNCallback<PNPublishResult>() {
                            @Override
                            public void onResponse(PNPublishResult result, PNStatus status) {
                                if (!status.isError()) {
                                    // a separate Realm instance, since this callback runs off the main thread
                                    Realm convRealm = null;
                                    try {
                                        convRealm = Realm.getInstance(Config.getConversationsConfig(MessagesActivity.this));
                                        // The conversation is read before the transaction opens.
                                        // Success closes the Realm, and failure cancels any open
                                        // transaction and then closes it.
                                        Conversation c = convRealm.where(Conversation.class).equalTo("user_id", userId).findFirst();
                                        convRealm.beginTransaction();
                                        c.setLast_acknowledge(m.getTimestamp());
                                        convRealm.commitTransaction();
                                        convRealm.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (convRealm != null) {
                                            if (convRealm.isInTransaction()) {
                                                convRealm.cancelTransaction();
                                            }
                                            convRealm.close();
                                        }
                                    }
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Publishes a type 9 start or type 10 stop signal to the other user's channel without storing
     * it in history. The publish result is ignored. Starting records the time used by the
     * 15-second throttle and stopping resets it to 0. It is called from the main thread and from
     * the typing timer's thread, and it does nothing if there is no current user.
     */
    private void sendTyping(Boolean start, String chatId) {
        final User u = UserHelpers.getUser(this);

        if (u != null) {
            if (start) {
                Log.v("typing", "send start");
                lastTypingMessageSent = (new Date()).getTime();
            } else {
                Log.v("typing", "send stop");
                lastTypingMessageSent = 0;
            }

            final Message m = new Message();
            m.setId(UUID.randomUUID().toString());
            if (start) {
                m.setType_id(9);
            } else {
                m.setType_id(10);
            }
            m.setSender_id(u.getId());

            Map message = new HashMap<>();
            message.put("pn_other", m);

            pubnub.publish()
                    .message(message)
                    .channel("user_" + chatId)
                    .shouldStore(false)
                    .usePOST(true)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {
                        }
                    });
        }
    }
}
