/*
 * Supplies a RecyclerView with chat rows. The constructor and addMessage build one flat list in
 * which a day-header entry is inserted whenever the calendar day changes. getItemViewType turns
 * each entry's header flag, direction and type into a layout choice for onCreateViewHolder, and
 * onBindViewHolder fills the row first by message type and then by delivery status. Resend buttons
 * write a new status to the conversations Realm and hand the send to ChatHelpers over PubNub or to
 * a media intent service, and updateMessage refreshes the single affected row. Images load through
 * Glide into a target kept on each holder, which recycling and detaching clear, and audio rows
 * drive the shared MediaPlayerHelper.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pubnub.api.PubNub;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.MapsActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.ViewPhotoActivity;
import com.ixdatia.boys.activities.ViewVideoActivity;
import com.ixdatia.boys.interfaces.OnMediaUpdateListener;
import com.ixdatia.boys.interfaces.OnUpdateAdapterListener;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.services.AudioMessagingIntentService;
import com.ixdatia.boys.services.PhotoMessagingIntentService;
import com.ixdatia.boys.services.VideoMessagingIntentService;
import com.ixdatia.boys.utils.ChatHelpers;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.MediaPlayerHelper;
import com.ixdatia.boys.views.CircleProgressView;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class MessagesRecyclerAdapter extends RecyclerView.Adapter<MessagesRecyclerAdapter.ViewHolder> {

    private static final int GIF_IMAGE_WIDTH_PIXELS = 128;

    // Height for gif images in pixel value (should be square)
    private static final int GIF_IMAGE_HEIGHT_PIXELS = 128;

    /**
     * Holds real messages and the header entries interleaved with them, so indexes here are
     * adapter positions. The constructor replaces this list.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Used to start activities, open Realm, run Glide and read strings. Audio callbacks cast it to
     * MessagesActivity, so audio rows need it to be that activity.
     */
    private Context ctx;

    /**
     * Every input message goes through addMessage, so headers are inserted and filtered types are
     * dropped; the caller's list itself is not kept. Header placement only compares each message
     * with the last entry, so the input is expected in time order. An empty input gives an empty
     * list with no header.
     */
    public MessagesRecyclerAdapter(Context ctx, List<Message> messages) {
        this.ctx = ctx;

        this.messages = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            addMessage(messages.get(i));
        }
    }

    /**
     * Types 5 and 12 reuse the photo layouts and types 6 and 13 reuse the text layouts. Any number
     * not listed, such as 7, falls through to the outgoing text layout because default shares case
     * 1.
     */
    @Override
    public MessagesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // view types 1-6 are outgoing rows, 8-13 incoming rows (direction * 7 + type), 0 is the day header
        switch (viewType) {
            case 1:
            default:
                v = layoutInflater.inflate(R.layout.row_message_text_user, parent, false);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.row_message_photo_user, parent, false);
                break;
            case 3:
                v = layoutInflater.inflate(R.layout.row_message_audio_user, parent, false);
                break;
            case 4:
                v = layoutInflater.inflate(R.layout.row_message_video_user, parent, false);
                break;
            case 5:
                v = layoutInflater.inflate(R.layout.row_message_photo_user, parent, false);
                break;
            case 6:
                v = layoutInflater.inflate(R.layout.row_message_text_user, parent, false);
                break;

            case 8:
                v = layoutInflater.inflate(R.layout.row_message_text_member, parent, false);
                break;
            case 9:
                v = layoutInflater.inflate(R.layout.row_message_photo_member, parent, false);
                break;
            case 10:
                v = layoutInflater.inflate(R.layout.row_message_audio_member, parent, false);
                break;
            case 11:
                v = layoutInflater.inflate(R.layout.row_message_video_member, parent, false);
                break;
            case 12:
                v = layoutInflater.inflate(R.layout.row_message_photo_member, parent, false);
                break;
            case 13:
                v = layoutInflater.inflate(R.layout.row_message_text_member, parent, false);
                break;

            case 0:
                v = layoutInflater.inflate(R.layout.row_message_header, parent, false);
                break;
        }

        return new ViewHolder(v);
    }

    /**
     * Header rows only get their day text. Other rows get type-specific content first and then the
     * status block. Holders are reused across positions of the same view type, so each branch sets
     * visibility, text and listeners explicitly rather than relying on the layout's defaults.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Message m = messages.get(position);

        if (m.getHeader()) {
            holder.text.setText(Html.fromHtml(Helpers.formatMessageHeaderTimestamp(ctx, m.getReceived_timestamp())));
        } else {

            switch (m.getType_id()) {

                case 1:
                    // Text precedence: html_message is rendered as HTML with linkified links.
                    // Failing that, a message signed "admin" (type 8 entries converted in
                    // addMessage) is also rendered as HTML. Otherwise the text is shown plain.
                    // When every source is null, the text view is not set.
                    if (m.getHtml_message() != null) {
                        holder.text.setText(Html.fromHtml(m.getHtml_message()));
                        Linkify.addLinks(holder.text, Linkify.ALL);
                        holder.text.setLinksClickable(true);
                    } else if (m.getMessage() != null && m.getSignature() != null && m.getSignature().equals("admin")) {
                        holder.text.setText(Html.fromHtml(m.getMessage()));
                        Linkify.addLinks(holder.text, Linkify.ALL);
                        holder.text.setLinksClickable(true);
                    } else if (m.getMessage() != null) {
                        holder.text.setText(m.getMessage());
                    }

                    // resendButton only exists in some layouts, hence the null check.
                    if (holder.resendButton != null) {
                        holder.resendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Helpers.isInternetConnected(ctx)) {

                                    // A new PubNub client is built from the configuration on each
                                    // click.
                                    PubNub pubnub = new PubNub(Config.getPubNubConfig(ctx));

                                    ChatHelpers.sendMessage(ctx.getApplicationContext(), pubnub, m, new OnUpdateAdapterListener() {
                                        @Override
                                        public void onUpdate(String messageId) {

                                            // The callback reloads the message by id from the
                                            // conversations Realm, and updateMessage copies its
                                            // status, timestamp, url and progress into the list
                                            // entry. This inner m shadows the bound message, and
                                            // the Realm instance is closed once the row has been
                                            // updated.
                                            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx.getApplicationContext()));

                                            Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();

                                            updateMessage(m);

                                            convRealm.close();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    // Opens the photo viewer with this message's id. The "isMessagesActivity"
                    // extra tells the viewer where it was launched from.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent it = new Intent(ctx, ViewPhotoActivity.class);
                            it.putExtra("isMessagesActivity", 1);
                            it.putExtra("message_id", m.getId());
                            ctx.startActivity(it);
                        }
                    });

                    if (holder.resendButton != null) {
                        holder.resendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Helpers.isInternetConnected(ctx)) {

                                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx.getApplicationContext()));

                                    // Realm requires changes to its objects to happen inside a
                                    // write transaction. Status 1 is what setProgress treats as an
                                    // outgoing send in progress.
                                    convRealm.beginTransaction();
                                    m.setStatus(1);
                                    convRealm.commitTransaction();

                                    PhotoMessagingIntentService.startActionSendPhoto(ctx, m.getId());

                                    // m is the list entry itself, so updateMessage copies its
                                    // fields onto itself and re-binds its row, showing the
                                    // progress layout.
                                    updateMessage(m);

                                    convRealm.close();
                                }
                            }
                        });
                    }

                    // setProgress runs before loadImage so that the load callbacks can later hide
                    // the incoming progress layout once the image arrives.
                    setProgress(m, holder);

                    loadImage(m, holder, true);

                    // The caption view is hidden entirely when there is no caption text, so an
                    // empty string does not leave a blank gap.
                    if (Helpers.isNullOrEmpty(m.getMessage())) {
                        holder.caption.setVisibility(View.GONE);
                    } else {
                        holder.caption.setVisibility(View.VISIBLE);
                        holder.caption.setText(m.getMessage());
                    }
                    break;
                case 3:
                    // Fills the player time, seek bar and play/pause buttons, and wires them to
                    // MediaPlayerHelper.
                    setAudio(m, holder, position);

                    if (holder.resendButton != null) {
                        holder.resendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Helpers.isInternetConnected(ctx)) {

                                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx.getApplicationContext()));

                                    convRealm.beginTransaction();
                                    m.setStatus(1);
                                    convRealm.commitTransaction();

                                    AudioMessagingIntentService.startActionSendAudio(ctx, m.getId());

                                    updateMessage(m);

                                    convRealm.close();
                                }
                            }
                        });
                    }
                    break;
                case 4:
                    // Video rows open the video viewer, with the same extras as the photo viewer.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent it = new Intent(ctx, ViewVideoActivity.class);
                            it.putExtra("isMessagesActivity", 1);
                            it.putExtra("message_id", m.getId());
                            ctx.startActivity(it);
                        }
                    });

                    if (holder.resendButton != null) {

                        holder.resendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Helpers.isInternetConnected(ctx)) {

                                    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));

                                    Log.v("videoresend", "resend started");
                                    // Progress is reset to 0 along with status 1, so setProgress
                                    // shows the circle from empty. The row is refreshed before the
                                    // upload service starts.
                                    convRealm.beginTransaction();
                                    m.setStatus(1);
                                    m.setProgress(0);
                                    convRealm.commitTransaction();

                                    updateMessage(m);

                                    VideoMessagingIntentService.startActionSendVideo(ctx, m.getId());

                                    convRealm.close();
                                }
                            }
                        });
                    }

                    // Outgoing videos show the circular progress over its background, while
                    // incoming ones show the plain ProgressBar instead.
                    if (m.getDirection() == 0) {
                        holder.circleProgressViewBackground.setVisibility(View.VISIBLE);
                        holder.circleProgressView.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.circleProgressViewBackground.setVisibility(View.GONE);
                        holder.circleProgressView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                    setProgress(m, holder);

                    loadImage(m, holder, true);

                    if (Helpers.isNullOrEmpty(m.getMessage())) {
                        holder.caption.setVisibility(View.GONE);
                    } else {
                        holder.caption.setVisibility(View.VISIBLE);
                        holder.caption.setText(m.getMessage());
                    }
                    break;
                case 5:
                    // location message; only incoming ones open the map
                    if (m.getDirection() == 1) {

                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent it = new Intent(ctx, MapsActivity.class);
                                it.putExtra("message_id", m.getId());
                                ctx.startActivity(it);
                            }
                        });
                    } else {
                        holder.image.setOnClickListener(null);
                    }

                    if (holder.resendButton != null) {
                        holder.resendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (Helpers.isInternetConnected(ctx)) {

                                    PubNub pubnub = new PubNub(Config.getPubNubConfig(ctx));

                                    ChatHelpers.sendMessage(ctx.getApplicationContext(), pubnub, m, new OnUpdateAdapterListener() {
                                        @Override
                                        public void onUpdate(String messageId) {

                                            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx.getApplicationContext()));

                                            Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();

                                            updateMessage(m);

                                            convRealm.close();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    // The progress layout stays visible until the map image either loads or fails.
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    loadLocationImage(m, holder);
                    break;
                case 6:
                    // Flirt rows carry no text of their own; the text is a looked-up label chosen
                    // by direction.
                    if (m.getDirection() == 0) {
                        holder.text.setText(Html.fromHtml(IdsHelpers.getPropertyNameFromID(ctx, "flirt_sent")));
                    } else {
                        holder.text.setText(Html.fromHtml(IdsHelpers.getPropertyNameFromID(ctx, "member_sent_flirt")));
                    }
                    break;
                // Reached by types not listed above, for example a type 8 message whose moderation
                // type is 7. The text, indicator and timestamp are all hidden.
                default:
                    holder.text.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.GONE);
                    holder.timestamp.setVisibility(View.GONE);
                    break;
            }

            // direction 0 is outgoing; statuses: 2 sent, 3 delivered/read, 4 error, 5 pending
            if (m.getDirection() == 0) {

                if (m.getStatus() == 2) {

                    // The timestamp is aligned to the right edge of the text with a 15 dp margin
                    // and prefixed with the "sent" label. The delivered branch below does the same
                    // with its own label.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timestamp.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.text);
                    layoutParams.rightMargin = Helpers.dp2px(ctx, 15);
                    holder.timestamp.setLayoutParams(layoutParams);

                    holder.timestamp.setText(IdsHelpers.getPropertyNameFromID(ctx, "message_sent") + " " + Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));
                    holder.indicator.setVisibility(View.GONE);

                    if (holder.resendButton != null) {
                        holder.resendButton.setVisibility(View.GONE);
                    }
                } else if (m.getStatus() == 3) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timestamp.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.text);
                    layoutParams.rightMargin = Helpers.dp2px(ctx, 15);
                    holder.timestamp.setText(IdsHelpers.getPropertyNameFromID(ctx, "message_delivered") + " " + Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));
                    holder.indicator.setVisibility(View.GONE);
                    holder.timestamp.setLayoutParams(layoutParams);

                    if (holder.resendButton != null) {
                        holder.resendButton.setVisibility(View.GONE);
                    }

                } else if (m.getStatus() == 4) {
                    // Error is the only status that makes the resend button visible.
                    holder.indicator.setImageResource(R.drawable.error_indicator);
                    holder.timestamp.setText(Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));
                    holder.indicator.setVisibility(View.VISIBLE);

                    if (holder.resendButton != null) {
                        holder.resendButton.setVisibility(View.VISIBLE);
                    }
                } else if (m.getStatus() == 5) {
                    holder.indicator.setImageResource(R.drawable.message_pending);
                    holder.timestamp.setText(Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));
                    holder.indicator.setVisibility(View.VISIBLE);

                    if (holder.resendButton != null) {
                        holder.resendButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.indicator.setVisibility(View.GONE);
                    holder.timestamp.setText(Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));

                    if (holder.resendButton != null) {
                        holder.resendButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Incoming rows show only the time, with no status label or indicator.
                holder.timestamp.setText(Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));
            }
        }
    }

    /**
     * Cancels the row's pending Glide load and drops the target, so that a late bitmap cannot land
     * in the reused holder.
     */
    @Override
    public void onViewRecycled(ViewHolder holder){
        super.onViewRecycled(holder);
        if (holder.target!=null) {
            Glide.clear(holder.target);
            holder.target=null;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The id is the position, so it shifts for every entry after an insertion.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, a header gives 0, an outgoing (direction 0) audio message (type 3) gives 3, and
     * an incoming (direction 1) photo (type 2) gives 9.
     */
    @Override
    public int getItemViewType(int position) {

        Message m = messages.get(position);
        return m.getHeader() ? 0 : m.getDirection() * 7 + m.getType_id();
    }

    public Message getItem(int i) {
        return messages.get(i);
    }

    /**
     * Drops type 7 and every type above 14. A header is added when the list is empty, or when the
     * new message's day of year or year differs from that of the last entry. Without the year
     * check, the same day in different years would be treated as one day. For example, if the last
     * entry falls on day 365 and the new message on day 1 of the next year, a header is inserted
     * first.
     */
    public void addMessage(Message message) {

        if (message.getType_id() != 7 && message.getType_id() <= 14) {

            if (messages.size() == 0) {

                Message header = new Message();
                header.setHeader(true);
                header.setTimestamp(message.getReceived_timestamp());
                header.setMessage(Helpers.formatMessageHeaderTimestamp(ctx, message.getReceived_timestamp()));

                messages.add(header);
            } else {

                // The day and year are read from Calendar fields in the device's default time
                // zone.
                Calendar cal = Calendar.getInstance();
                cal.setTime(message.getReceived_timestamp());
                cal.setTimeZone(TimeZone.getDefault());
                int day = cal.get(Calendar.DAY_OF_YEAR);
                int year = cal.get(Calendar.YEAR);

                cal.setTime(messages.get(messages.size() - 1).getReceived_timestamp());
                int lastMessageDay = cal.get(Calendar.DAY_OF_YEAR);
                int lastMessageYear = cal.get(Calendar.YEAR);

                if (lastMessageDay != day || lastMessageYear != year) {

                    Message header = new Message();
                    header.setHeader(true);
                    header.setTimestamp(message.getReceived_timestamp());
                    header.setMessage(Helpers.formatMessageHeaderTimestamp(ctx, message.getReceived_timestamp()));

                    messages.add(header);
                }
            }

            // type 8 messages are shown as admin text unless their moderation type is 7
            if (message.getType_id() == 8) {
                // The "admin" signature makes the text case render the message as HTML with links.
                // With moderation type 7 the type stays 8, and the row falls to the default branch
                // that hides its text.
                message.setSignature("admin");
                if (message.getModeration_type_id() != 7) {
                    message.setType_id(1);
                }
            }

            // The message is appended after any header just added, so the header sits directly
            // before it.
            messages.add(message);
        }
    }

    /**
     * Searches from the newest entry back, skipping headers, and finds the first entry whose id
     * matches. It copies the status, received timestamp, url and progress into that entry and
     * notifies only its row. If no id matches, nothing changes.
     */
    public void updateMessage(Message message) {

        for (int i = messages.size() - 1; i >= 0; i--) {

            Message m = messages.get(i);

            if (!m.getHeader()) {

                if (m.getId().equals(message.getId())) {

                    m.setStatus(message.getStatus());
                    m.setReceived_timestamp(message.getReceived_timestamp());
                    m.setUrl(message.getUrl());
                    m.setProgress(message.getProgress());

                    this.notifyItemChanged(i);

                    break;
                }
            }
        }
    }

    /**
     * Marks sent messages (status 2) whose received time in milliseconds is at or before the given
     * timestamp as delivered (3). The walk goes from newest to oldest and stops at the first
     * status 3 entry, so anything older is left unchanged. For example, in [3, 2 before T, 2 after
     * T] only the middle entry becomes 3.
     */
    public void updateReadMessages(Long timestamp) {

        for (int i = messages.size() - 1; i >= 0; i--) {

            Message m = messages.get(i);

            if (m.getStatus() == 3) {
                break;
            } else {
                if (!m.getHeader() && m.getStatus() == 2) {
                    if (m.getReceived_timestamp().getTime() <= timestamp) {
                        m.setStatus(3);
                        this.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Chooses the image source in rising priority, with each later existing source overriding the
     * earlier: the url (or the thumbnail url for type 4 video), then the local path if the file
     * exists, then a file named after the media id in the app's files directory. withRetry allows
     * exactly one retry after a failure, because the retry passes false.
     */
    private void loadImage(final Message m, final ViewHolder holder, final Boolean withRetry) {

        try {
            String path = m.getUrl();

            if (m.getType_id() == 4) {
                path = m.getThumbnail_url();
            }

            if (m.getLocal_path() != null) {

                File file = new File(m.getLocal_path());

                if (file.exists()) {
                    path = m.getLocal_path();
                }
            }

            if (m.getMedia_id() != null) {

                File file = new File(ctx.getFilesDir(), m.getMedia_id());

                if (file.exists()) {
                    path = file.getAbsolutePath();
                }
            }

            Log.d("glide", String.valueOf(path));


            // The target decodes to a 200 dp square. It is stored on the holder so that recycling
            // or detaching can cancel it, and the holder's earlier load is cancelled first.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            // The target decodes to a 200 dp square.
            holder.target = new SimpleTarget<Bitmap>(Helpers.dp2px(ctx, 200), Helpers.dp2px(ctx, 200)) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    holder.image.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    Log.v("glide", "image load completed");
                    holder.image.setImageBitmap(bitmap);

                    // Only incoming rows hide the progress layout here. For outgoing rows it
                    // follows the send status set by setProgress.
                    if (m.getDirection() == 1) {
                        holder.progressLayout.setVisibility(View.GONE);

                        if (holder.videoButton != null) {
                            holder.videoButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    Log.v("glide", "image load failed");
                    super.onLoadFailed(e, errorDrawable);

                    if (m.getDirection() == 1) {
                        holder.progressLayout.setVisibility(View.GONE);
                    }

                    if (withRetry) {
                        Log.v("glide", "image load failed - retrying");
                        // The retry calls loadImage again with withRetry false, so a second
                        // failure stops there.
                        loadImage(m, holder, false);
                    }
                }
            };

            if (path != null) {

                // Any path ending in the letters "gif" takes the GIF route. That route loads the
                // raw bytes and builds a GifDrawable from them, using its own target rather than
                // holder.target.
                if (path.endsWith("gif")) {

                    // gifImage and image are optional bindings; an exception here is swallowed so
                    // that the load still starts.
                    try {
                        holder.gifImage.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                    Glide.with(ctx)
                            .load(path)
                            .asGif()
                            .toBytes()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.ic_launcher)
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {

                                    try {

                                        // If the bytes cannot be decoded as a GIF, the launcher
                                        // icon is shown instead. In either case the progress
                                        // layout is then hidden for both directions.
                                        GifDrawable gifDrawable = new GifDrawableBuilder().from(resource).build();

                                        holder.gifImage.setImageDrawable(gifDrawable);
                                    } catch (IOException e) {
                                        holder.gifImage.setImageResource(R.mipmap.ic_launcher);
                                    }

                                    holder.gifImage.setVisibility(View.VISIBLE);

                                    holder.progressLayout.setVisibility(View.GONE);
                                }
                            });
                } else {
                    try {
                        holder.gifImage.setVisibility(View.GONE);
                        holder.image.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }

                    // Bitmap images use the profile avatar as both placeholder and error image,
                    // and load into holder.target.
                    Glide.with(ctx)
                            .load(path)
                            .asBitmap()
                            .fitCenter()
                            .placeholder(R.drawable.profile_avatar)
                            .error(R.drawable.profile_avatar)
                            .into(holder.target);
                }
            } else {
                // With no usable path, any pending load is cleared and the avatar is shown.
                Glide.clear(holder.target);
                holder.image.setImageResource(R.drawable.profile_avatar);

                if (m.getDirection() == 1) {
                    holder.progressLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while setting up the load is only printed, and the row is left as it
            // stands.
            e.printStackTrace();
        }
    }

    /**
     * Requests a Google Static Maps image centred on the message's latitude and longitude with a
     * red marker, at zoom 15 and 150x150 at scale 2. The API key comes from string resources.
     * Unlike loadImage, the progress layout is hidden on success or failure for both directions.
     */
    private void loadLocationImage(final Message m, final ViewHolder holder) {

        String url = "https://maps.googleapis.com/maps/api/staticmap?";
        url += "center=" + m.getLatitude() + "," + m.getLongitude();
        url += "&zoom=15&size=150x150&scale=2";
        url += "&markers=color:red%7C" + m.getLatitude() + "," + m.getLongitude();
        url += "&key=" + ctx.getString(R.string.google_maps_key);

        Log.v("gmap", "url: " + url);

        // Kept on the holder like the image target, so recycling cancels a late map.
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        // The local variable and holder.target refer to the same target.
        SimpleTarget target = holder.target = new SimpleTarget<Bitmap>(Helpers.dp2px(ctx, 200), Helpers.dp2px(ctx, 200)) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                holder.image.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                holder.image.setImageBitmap(bitmap);
                holder.progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                holder.progressLayout.setVisibility(View.GONE);
            }
        };

        Glide.with(ctx)
                .load(url)
                .asBitmap()
                .fitCenter()
                .placeholder(R.drawable.map_placeholder)
                .error(R.drawable.profile_avatar)
                .into(target);
    }

    /**
     * For example, an outgoing message with status 1 and progress 40 shows the layout, animates
     * the circle to 40 over 600 ms and hides the video button. At progress 100, or at any other
     * status, the layout hides and the video button shows. Incoming rows always show the layout
     * here, and loadImage hides it once the image is ready.
     */
    private void setProgress(Message m, ViewHolder holder) {

        // progress is shown for incoming media and for outgoing media still being sent
        if (m.getDirection() == 1 || (m.getDirection() == 0 && m.getStatus() == 1 && m.getProgress() < 100)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.circleProgressView.setProgressWithAnimation(m.getProgress(), 600);

            if (holder.videoButton != null) {
                holder.videoButton.setVisibility(View.GONE);
            }
        } else {
            holder.progressLayout.setVisibility(View.GONE);

            if (holder.videoButton != null) {
                holder.videoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels the load without dropping the target, unlike onViewRecycled. The next loadImage
     * clears it again before starting a new load.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Units, as the arithmetic shows: audioDuration is in milliseconds, while progress and the
     * seek bar are in tenths of a second. For example, with a duration of 75000 and progress 0, s
     * is 75 and the label reads 1:15, with a seek bar max of 750. With progress 234, s is 23 and
     * the label reads 0:23.
     */
    private void setAudio(final Message m, ViewHolder holder, final int position) {

        int s = m.getProgress() == 0 ? m.getAudioDuration() / 1000 : m.getProgress() / 10;
        int minutes = s / 60;
        s = s - (minutes * 60);

        // Seconds below 10 get a leading zero, so 65 seconds reads 1:05.
        holder.playerProgress.setText(minutes + ":" + (s < 10 ? "0" + s : s));
        holder.playerSeekbar.setMax(m.getAudioDuration() / 100);
        holder.playerSeekbar.setProgress(m.getProgress());


        // Only one of the play and pause buttons is visible, chosen by the message's playing flag.
        if (m.getAudioPlaying()) {
            holder.audioPlayButton.setVisibility(View.GONE);
            holder.audioPauseButton.setVisibility(View.VISIBLE);
        } else {
            holder.audioPlayButton.setVisibility(View.VISIBLE);
            holder.audioPauseButton.setVisibility(View.GONE);
        }

        holder.audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or null local path falls back to the url.
                String audioPath = m.getLocal_path();

                if (audioPath == null || audioPath.length() == 0) {
                    audioPath = m.getUrl();
                }

                MediaPlayerHelper.startPlaying(audioPath, new OnMediaUpdateListener() {
                    @Override
                    public void onStart(final int duration) {

                        ((MessagesActivity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                // The duration reported by the player is multiplied by 100, so it
                                // is stored in the same millisecond units read above.
                                m.setAudioDuration(duration * 100);
                                m.setAudioPlaying(true);
                                notifyItemChanged(position);
                            }
                        });
                    }

                    @Override
                    public void onUpdate(final int time) {

                        ((MessagesActivity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                m.setProgress(time);
                                notifyItemChanged(position);
                            }
                        });
                    }

                    @Override
                    public void onPause() {

                        ((MessagesActivity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                m.setAudioPlaying(false);
                                notifyItemChanged(position);
                            }
                        });
                    }

                    @Override
                    public void onEnd() {

                        ((MessagesActivity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                // When playback ends, progress is reset to 0, so the label falls
                                // back to the full duration.
                                m.setProgress(0);
                                m.setAudioPlaying(false);
                                notifyItemChanged(position);
                            }
                        });
                    }
                });
            }
        });

        holder.audioPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The onPause callback above then clears the playing flag.
                MediaPlayerHelper.pausePlaying();
            }
        });

        holder.playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // The seek bar only controls playback when this message's file (its local path or
                // its url, as played) is the file currently loaded in the player.
                if (MediaPlayerHelper.isCurrentFile(m.getLocal_path()) || MediaPlayerHelper.isCurrentFile(m.getUrl())) {
                    MediaPlayerHelper.pausePlaying();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (MediaPlayerHelper.isCurrentFile(m.getLocal_path()) || MediaPlayerHelper.isCurrentFile(m.getUrl())) {
                    // For example, a seek bar value of 300 is stored as progress and moves the
                    // player to 30000 ms.
                    m.setProgress(seekBar.getProgress());
                    MediaPlayerHelper.setPosition(seekBar.getProgress() * 100);
                }
            }
        });
    }

    /**
     * Returns a power-of-two downsampling factor for BitmapFactory. For example, with a raw size
     * of 4000x3000 and a request of 200x200, the halves are 2000 and 1500. The factor doubles
     * through 2, 4 and 8, and stops at 8 because 1500/8 = 187 is not above 200. An image already
     * within the requested size gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of 2 that keeps both halved dimensions above the requested size
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth)
                inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Each row layout contains only some of these views, so every field may be null, depending on
     * the view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.text)
        TextView text;

        @Nullable
        @BindView(R.id.image)
        ImageView image;

        @Nullable
        @BindView(R.id.gifImage)
        GifImageView gifImage;

        @Nullable
        @BindView(R.id.resend_button)
        ImageView resendButton;

        @Nullable
        @BindView(R.id.video_button)
        RelativeLayout videoButton;

        @Nullable
        @BindView(R.id.caption)
        TextView caption;

        @Nullable
        @BindView(R.id.circle_progress_view_background)
        ImageView circleProgressViewBackground;

        @Nullable
        @BindView(R.id.circle_progress_view)
        CircleProgressView circleProgressView;

        @Nullable
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @Nullable
        @BindView(R.id.progress_layout)
        RelativeLayout progressLayout;

        @Nullable
        @BindView(R.id.indicator)
        ImageView indicator;

        @Nullable
        @BindView(R.id.timestamp)
        TextView timestamp;

        @Nullable
        @BindView(R.id.player_progress)
        TextView playerProgress;

        @Nullable
        @BindView(R.id.player_seekbar)
        AppCompatSeekBar playerSeekbar;

        @Nullable
        @BindView(R.id.audio_play_button)
        ImageView audioPlayButton;

        @Nullable
        @BindView(R.id.audio_pause_button)
        ImageView audioPauseButton;

        /**
         * The Glide target for this row's current image or map. loadImage and loadLocationImage
         * set it, and recycling clears it.
         */
        SimpleTarget target;

        public ViewHolder(View v) {
            super(v);
            // Fills the fields through the generated view binding; the returned unbinder is not
            // kept.
            ButterKnife.bind(this, v);
        }
    }


}
