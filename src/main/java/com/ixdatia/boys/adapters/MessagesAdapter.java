/*
 * Feeds a list of chat messages, adding a date header row before the first message and wherever
 * the calendar day changes. Each row gets a layout chosen by direction and message type. Rows are
 * recycled through a holder stored in the view's tag, and getItemViewType keeps each recycled view
 * matched to the layout it was inflated with. Images and static map pictures load through Glide
 * into per-row targets. Audio rows drive a shared media player helper whose callbacks write
 * progress into the message objects and redraw the list. The update methods change messages in
 * place and do not notify the list themselves.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.interfaces.OnMediaUpdateListener;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.MediaPlayerHelper;
import com.ixdatia.boys.views.CircleProgressView;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MessagesAdapter extends BaseAdapter {

  /**
   * Header entries sit in the same list as real messages, so positions count headers too. Each
   * header comes right before the first message of its day.
   */
  private List<Message> messages;
  LayoutInflater inflater;
  private Context ctx;

  /**
   * Messages go through addMessage one by one, so the day headers are built the same way as for
   * live additions. The given list itself is not kept.
   */
  public MessagesAdapter(Context context, List<Message> messages){
    this.ctx = context;
    this.messages = new ArrayList<>();
    for(int i=0; i<messages.size(); i++){
      addMessage(messages.get(i));
    }

    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * The new message is compared with the last list entry, which is always the previous message
   * because every call ends by appending one. Checking the year as well separates messages on the
   * same day-of-year in different years, such as day 40 of two different years.
   */
  public void addMessage(final Message message){
    if(messages.size() == 0){
      final Message header = new Message();
      header.setHeader(true);
      header.setTimestamp(message.getReceived_timestamp());
      header.setMessage(Helpers.formatMessageHeaderTimestamp(ctx, message.getReceived_timestamp()));
      this.messages.add(header);
    }else{
      // Day and year are read in the device's default time zone, so headers split at local
      // midnight.
      final Calendar cal = Calendar.getInstance();
      cal.setTime(message.getReceived_timestamp());
      cal.setTimeZone(TimeZone.getDefault());
      int day = cal.get(Calendar.DAY_OF_YEAR);
      int year = cal.get(Calendar.YEAR);

      cal.setTime(messages.get(messages.size()-1).getReceived_timestamp());
      int lastMessageDay = cal.get(Calendar.DAY_OF_YEAR);
      int lastMessageYear = cal.get(Calendar.YEAR);

      if(lastMessageDay != day || lastMessageYear != year){
        final Message header = new Message();
        header.setHeader(true);
        header.setTimestamp(message.getReceived_timestamp());
        header.setMessage(Helpers.formatMessageHeaderTimestamp(ctx, message.getReceived_timestamp()));
        this.messages.add(header);
      }
    }
    this.messages.add(message);
  }

  /**
   * Looks up the message by id in the conversations Realm and copies it out as a detached object
   * so it stays usable after the Realm is closed. It is then added as usual.
   */
  public void addMessage(final String messageId){
    Realm convRealm = Realm.getInstance(Config.getConversationsConfig(ctx));
    final Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();

    Message local = convRealm.copyFromRealm(m);
    addMessage(local);
    convRealm.close();
  }

  /**
   * Searches back from the newest entry, skipping headers, and updates only the first message with
   * the same id, copying its status and received time. An unknown id changes nothing.
   */
  public void updateMessage(Message message){
    for(int i=messages.size()-1; i>=0; i--){
      final Message m = messages.get(i);
      if(!m.getHeader() && m.getId().equals(message.getId())){
        m.setStatus(message.getStatus());
        m.setReceived_timestamp(message.getReceived_timestamp());
        break;
      }
    }
  }

  /**
   * Marks messages at status 2 as status 3 when they were received at or before the given
   * epoch-millisecond time. Scanning from the newest, it stops at the first entry already at 3, so
   * nothing older is touched. Example: statuses 2,3,2,2 from oldest to newest, with all times
   * under the cutoff, become 2,3,3,3.
   */
  public void updateReadMessages(Long timestamp){
    for(int i=messages.size()-1; i>=0; i--){
      final Message m = messages.get(i);

      if(m.getStatus() == 3){
        break;
      }
      if(!m.getHeader() && m.getStatus() == 2 && m.getReceived_timestamp().getTime() <= timestamp){
        m.setStatus(3);
      }
    }
  }

  /**
   * One listener is shared by every audio row. It pauses whatever the helper is playing, not a
   * particular message.
   */
  View.OnClickListener pauseListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      MediaPlayerHelper.pausePlaying();
    }
  };

  @Override
  public int getCount() {
    return messages.size();
  }

  @Override
  public Object getItem(int position) {
    return messages.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions double as ids, so ids shift whenever an entry is inserted before a row.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    final Message m = messages.get(position);

    // A recycled view already carries the holder made when it was inflated. Its layout matches
    // this row because getItemViewType gives each layout its own type.
    if(view != null){
      holder = (ViewHolder)view.getTag();
    }else{
      // choose the right layout
      if(m.getHeader()){
        view = inflater.inflate(R.layout.row_message_header, viewGroup, false);

      }else{
        // Direction 0 picks the user layouts and any other direction picks the member layouts.
        // Location rows reuse the photo layout and flirt rows reuse the text layout.
        if(m.getDirection() == 0){
          switch (m.getType_id()){
            case 1:   // Text
              view = inflater.inflate(R.layout.row_message_text_user, viewGroup, false);
              break;
            case 2:   // Photo
              view = inflater.inflate(R.layout.row_message_photo_user, viewGroup, false);
              break;
            case 3:   // Audio
              view = inflater.inflate(R.layout.row_message_audio_user, viewGroup, false);
              break;
            case 4:   // Video
              view = inflater.inflate(R.layout.row_message_video_user, viewGroup, false);
              break;
            case 5:   // Location
              view = inflater.inflate(R.layout.row_message_photo_user, viewGroup, false);
              break;
            case 6:   // Flirt
              view = inflater.inflate(R.layout.row_message_text_user, viewGroup, false);
              break;
          }
        }else{
          switch (m.getType_id()){
            case 1:   // Text
              view = inflater.inflate(R.layout.row_message_text_member, viewGroup, false);
              break;
            case 2:   // Photo
              view = inflater.inflate(R.layout.row_message_photo_member, viewGroup, false);
              break;
            case 3:   // Audio
              view = inflater.inflate(R.layout.row_message_audio_member, viewGroup, false);
              break;
            case 4:   // Video
              view = inflater.inflate(R.layout.row_message_video_member, viewGroup, false);
              break;
            case 5:   // Location
              view = inflater.inflate(R.layout.row_message_photo_member, viewGroup, false);
              break;
            case 6:   // Flirt
              view = inflater.inflate(R.layout.row_message_text_member, viewGroup, false);
              break;
          }
        }
      }
      // set holder vars
      holder = new ViewHolder(view);
      view.setTag(holder);

      // The pause listener is the same for every message, so it is attached once when an audio row
      // is created rather than on every bind.
      if(m.getType_id() == 3){
        holder.audioPauseButton.setOnClickListener(pauseListener);
      }
    }

    // Header rows show only the formatted date. None of the status or timestamp views below are
    // touched for them.
    if(m.getHeader() ){
      holder.text.setText(Helpers.formatMessageHeaderTimestamp(ctx, m.getReceived_timestamp()));
    }else{
      // fill layout with right data
      switch (m.getType_id()){
        case 1:   // Text
          holder.text.setText(m.getMessage());
          break;
        case 2:   // Photo
        case 4:   // Video
          // Progress is set before the image load because the load's success callback may hide the
          // overlay that setProgress has just shown.
          setProgress(m, holder);
          loadImage(m, holder);

          // Caption visibility is set in both branches because a recycled row may still show the
          // previous message's caption.
          if(Helpers.isNullOrEmpty(m.getMessage())){
            holder.caption.setVisibility(View.GONE);
          }else{
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(m.getMessage());
          }
          break;
        case 3:   // Audio
          setAudioClickListener(m, holder);
          break;
        case 5:   // Location
          // The overlay stays visible until the map target hides it on success or failure.
          holder.progressLayout.setVisibility(View.VISIBLE);
          loadLocationImage(m, holder);
          break;
        case 6:   // Flirt
          if(m.getDirection() == 0){
            holder.text.setText(IdsHelpers.getPropertyNameFromID(ctx, "flirt_sent"));
          }else{
            holder.text.setText(IdsHelpers.getPropertyNameFromID(ctx, "member_sent_flirt"));
          }
          break;
      }

      holder.timestamp.setText(Helpers.formatConversationTimestamp(ctx, m.getReceived_timestamp()));

      // Status icons appear only on the user's own messages: 2 is received, 3 is read and 4 is
      // error. Any other status hides the icon so a recycled row does not keep an old one.
      if(m.getDirection() == 0){
        if(m.getStatus() == 2){
          holder.indicator.setImageResource(R.drawable.received_indicator);
          holder.indicator.setVisibility(View.VISIBLE);
        }else if(m.getStatus() == 3){
          holder.indicator.setImageResource(R.drawable.read_indicator);
          holder.indicator.setVisibility(View.VISIBLE);
        }else if(m.getStatus() == 4){
          holder.indicator.setImageResource(R.drawable.error_indicator);
          holder.indicator.setVisibility(View.VISIBLE);
        }else{
          holder.indicator.setVisibility(View.GONE);
        }
      }
    }

    return view;
  }

  /**
   * Headers are type 0. Other rows are direction times 7 plus type id, so direction 0 gives 1 to 6
   * and direction 1 gives 8 to 13. Example: an incoming audio row (direction 1, type 3) is type
   * 10. Each type maps to a single layout, which keeps recycled views on the right layout.
   */
  @Override
  public int getItemViewType(int position) {
    final Message m = messages.get(position);
    if(m.getHeader()){
      return 0;
    }else{
      return  (m.getDirection() * 7) + m.getType_id();
    }
  }

  /**
   * Must exceed the largest type above, 13, because the adapter expects types from 0 to count
   * minus 1.
   */
  @Override
  public int getViewTypeCount() {
    return 14;
  }

  /**
   * Picks a source where later checks override earlier ones: first the remote url (the thumbnail
   * url for video), then local_path if that file exists, then the file named by media_id in app
   * storage if it exists. Example: a video with both a thumbnail url and that stored file loads
   * the stored file.
   */
  private void loadImage(Message m, final ViewHolder holder){
    String path = m.getUrl();
    if(m.getType_id() == 4){
      path = m.getThumbnail_url();
    }

    if(m.getLocal_path() != null){
      File file = new File(m.getLocal_path());
      if(file.exists()){
        path = m.getLocal_path();
      }
    }

    if(m.getMedia_id() != null){
      File file = new File(ctx.getFilesDir(), m.getMedia_id());
      if(file.exists()){
        path = file.getAbsolutePath();
      }
    }

    final Message message = m;

    // The bitmap is requested at 250dp square. For incoming messages it hides the progress overlay
    // and shows the video button, which only video layouts have.
    // The row's earlier load is cancelled, so it cannot draw into this message's row.
    if(holder.target != null){
      Glide.clear(holder.target);
    }
    SimpleTarget target = holder.target = new SimpleTarget<Bitmap>(Helpers.dp2px(ctx, 250),Helpers.dp2px(ctx, 250)) {
      @Override
      public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        holder.image.setImageDrawable(placeholder);
      }

      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
        holder.image.setImageBitmap(bitmap);

        if(message.getDirection() == 1){
          holder.progressLayout.setVisibility(View.GONE);

          if(holder.videoButton != null){
            holder.videoButton.setVisibility(View.VISIBLE);
          }
        }
      }
    };

    // With no source, no load runs. Incoming rows still hide the progress overlay so it is not
    // left showing.
    if(path != null){
      Glide.with(ctx)
              .load(path)
              .asBitmap()
              .fitCenter()
              .placeholder(R.drawable.profile_avatar)
              .error(R.drawable.profile_avatar)
              .into(target);
    }else{
      if(m.getDirection() == 1){
        holder.progressLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds a static map url centred on the message's coordinates, with a marker at the same point.
   * %7C is the url-encoded pipe that the marker syntax uses, and the key comes from string
   * resources.
   */
  private void loadLocationImage(Message m, final ViewHolder holder){
    String url = "https://maps.googleapis.com/maps/api/staticmap?";
    url += "center=" + m.getLatitude() + "," + m.getLongitude();
    url += "&zoom=15&size=150x150&scale=2";
    url += "&markers=color:red%7C" + m.getLatitude() + "," + m.getLongitude();
    url += "&key=" + ctx.getString(R.string.google_maps_key);

    // the API key is left out of the log
    Log.v("gmap", "url: " + url.substring(0, url.indexOf("&key=")));

    // Success and failure both hide the overlay that getView made visible for location rows.
    SimpleTarget target = new SimpleTarget<Bitmap>(Helpers.dp2px(ctx, 250),Helpers.dp2px(ctx, 250)) {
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
   * The overlay shows for every incoming media row, and for outgoing rows only while status is 1
   * and progress is under 100. Example: an outgoing row at status 1 with progress 40 animates the
   * ring to 40 over 600 ms. At progress 100 the overlay hides and the video button shows.
   */
  private void setProgress(final Message m, final ViewHolder holder){
    if(m.getDirection() == 1 || (m.getDirection() ==0 && m.getStatus() == 1 && m.getProgress() < 100)){
      holder.progressLayout.setVisibility(View.VISIBLE);
      holder.circleProgressView.setProgressWithAnimation(m.getProgress(), 600);
      if(holder.videoButton != null){
        holder.videoButton.setVisibility(View.GONE);
      }
    }else{
      holder.progressLayout.setVisibility(View.GONE);

      if(holder.videoButton != null){
        holder.videoButton.setVisibility(View.VISIBLE);
      }
    }
  }

  private void setAudioClickListener(final Message m, final ViewHolder holder){
    // Progress is in tenths of a second. Example: 754 gives 75 s, shown as 1:15. 65 gives 6 s,
    // shown as 0:06 because of the padding.
    int timeSeconds = m.getProgress() / 10;
    int minutes = timeSeconds / 60;
    int seconds = timeSeconds - minutes * 60;
    holder.playerProgress.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds));
    holder.playerSeekbar.setProgress(m.getProgress());
    // The max comes from the duration that onStart stores as duration times 100. So onStart(300)
    // yields a max of 300.
    holder.playerSeekbar.setMax(m.getAudioDuration() / 100);

    // Play and pause visibility follow the message's own flag, which the player callbacks below
    // update.
    if(m.getAudioPlaying()){
      holder.audioPlayButton.setVisibility(View.GONE);
      holder.audioPauseButton.setVisibility(View.VISIBLE);
    }else{
      holder.audioPlayButton.setVisibility(View.VISIBLE);
      holder.audioPauseButton.setVisibility(View.GONE);
    }


    // The listener is replaced on every bind so it captures this row's message. Tapping play hands
    // that message's url to the helper.
    holder.audioPlayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Callbacks are posted with runOnUiThread on the activity, so ctx must be a
        // MessagesActivity for the cast to work. Each callback updates the message fields and
        // calls notifyDataSetChanged, which rebinds the visible rows and redraws their time,
        // slider and buttons from those fields.
        MediaPlayerHelper.startPlaying(m.getUrl(), new OnMediaUpdateListener() {
          @Override
          public void onStart(final int duration) {
            ((MessagesActivity)ctx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                m.setAudioDuration(duration * 100);
                m.setAudioPlaying(true);

                notifyDataSetChanged();
              }
            });
          }

          @Override
          public void onUpdate(final int time) {
            ((MessagesActivity)ctx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                m.setProgress(time);

                notifyDataSetChanged();
              }
            });
          }

          @Override
          public void onPause() {
            ((MessagesActivity)ctx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                m.setAudioPlaying(false);

                notifyDataSetChanged();
              }
            });
          }

          @Override
          public void onEnd() {
            ((MessagesActivity)ctx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // On end, progress resets to 0, so the row shows 0:00 and the slider goes back to
                // the start.
                m.setProgress(0);
                m.setAudioPlaying(false);

                notifyDataSetChanged();
              }
            });
          }
        });

      }
    });

    holder.playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeking affects playback only when this row's file is the one loaded in the player.
        // Dragging another row's slider just moves the slider until the next rebind resets it from
        // the message.
        if(MediaPlayerHelper.isCurrentFile(m.getUrl())){
          MediaPlayerHelper.pausePlaying();
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if(MediaPlayerHelper.isCurrentFile(m.getUrl())){
          // A slider value of 12 is progress 12, in tenths of a second, and player position 1200.
          m.setProgress(seekBar.getProgress());
          MediaPlayerHelper.setPosition(seekBar.getProgress() * 100);
        }
      }
    });
  }

  /**
   * Every binding is optional, so a layout without one of these ids leaves that field null. Each
   * bind path in getView reads only the views its row type uses.
   */
  static class ViewHolder {
    @Nullable @BindView(R.id.text) TextView text;
    @Nullable @BindView(R.id.image) ImageView image;
    @Nullable @BindView(R.id.video_button) RelativeLayout videoButton;
    @Nullable @BindView(R.id.caption) TextView caption;
    @Nullable @BindView(R.id.circle_progress_view) CircleProgressView circleProgressView;
    @Nullable @BindView(R.id.progress_layout) RelativeLayout progressLayout;
    @Nullable @BindView(R.id.indicator) ImageView indicator;
    /**
     * Holds the Glide target of the row's latest image load, so loadImage can clear it before
     * loading into the same row again.
     */
    SimpleTarget target;
    @Nullable @BindView(R.id.timestamp) TextView timestamp;
    @Nullable @BindView(R.id.player_progress) TextView playerProgress;
    @Nullable @BindView(R.id.player_seekbar) AppCompatSeekBar playerSeekbar;
    @Nullable @BindView(R.id.audio_play_button) ImageView audioPlayButton;
    @Nullable @BindView(R.id.audio_pause_button) ImageView audioPauseButton;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
