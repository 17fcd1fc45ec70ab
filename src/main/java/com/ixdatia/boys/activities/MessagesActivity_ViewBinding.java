/*
 * Copies each view the messages screen needs from an inflated view tree into fields of the target
 * activity, then clears them again on request. The constructor looks up every view by resource id
 * and checks its type, so it must run after a layout holding all these ids exists. A missing or
 * wrongly typed view makes the lookup throw, and the quoted field text names the field in that
 * error. unbind nulls the same fields and then drops the target, so it can succeed once per
 * binding.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.MoPubView;
import com.ixdatia.boys.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The type parameter lets a subclass of MessagesActivity be bound through the same fields while
 * keeping its own type.
 */
public class MessagesActivity_ViewBinding<T extends MessagesActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Runs on the UI thread, as the annotation marks; fields are assigned in the order listed, so if
   * one lookup throws, the fields before it stay set.
   */
  @UiThread
  public MessagesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: an absent id or a view that cannot be cast to the given class stops
    // binding with an exception naming the quoted field.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.statusIndicator = Utils.findRequiredViewAsType(source, R.id.status_indicator, "field 'statusIndicator'", ImageView.class);
    target.typingIndicator = Utils.findRequiredViewAsType(source, R.id.typing_indicator, "field 'typingIndicator'", GifImageView.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    target.plusButton = Utils.findRequiredViewAsType(source, R.id.plus_button, "field 'plusButton'", ImageView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
    target.textInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'textInput'", EditText.class);
    // Field and id names differ here: microphoneButton comes from the view with id audio_button,
    // and renaming either side must keep that pairing.
    target.microphoneButton = Utils.findRequiredViewAsType(source, R.id.audio_button, "field 'microphoneButton'", ImageView.class);
    target.microphoneOffButton = Utils.findRequiredViewAsType(source, R.id.microphone_off_button, "field 'microphoneOffButton'", ImageView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audio_layout, "field 'audioLayout'", RelativeLayout.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profile_layout, "field 'profileLayout'", RelativeLayout.class);
    target.recordingTextLine1 = Utils.findRequiredViewAsType(source, R.id.recording_text_line1, "field 'recordingTextLine1'", TextView.class);
    target.recordingTextLine2 = Utils.findRequiredViewAsType(source, R.id.recording_text_line2, "field 'recordingTextLine2'", TextView.class);
    target.sharingButtonsLayout = Utils.findRequiredViewAsType(source, R.id.sharing_buttons_layout, "field 'sharingButtonsLayout'", RelativeLayout.class);
    // The four share buttons are read from ids location_button, private_medias_button,
    // video_gallery_button and photo_gallery_button, which do not match their field names.
    target.locationShareButton = Utils.findRequiredViewAsType(source, R.id.location_button, "field 'locationShareButton'", ImageView.class);
    target.galleryShareButton = Utils.findRequiredViewAsType(source, R.id.private_medias_button, "field 'galleryShareButton'", ImageView.class);
    target.videoShareButton = Utils.findRequiredViewAsType(source, R.id.video_gallery_button, "field 'videoShareButton'", ImageView.class);
    target.imageShareButton = Utils.findRequiredViewAsType(source, R.id.photo_gallery_button, "field 'imageShareButton'", ImageView.class);
    target.gif_button = Utils.findRequiredViewAsType(source, R.id.gif_button, "field 'gif_button'", ImageView.class);
    target.recordingTimerText = Utils.findRequiredViewAsType(source, R.id.recording_timer_text, "field 'recordingTimerText'", TextView.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordButton'", ImageView.class);
    target.recordingLayout = Utils.findRequiredViewAsType(source, R.id.recording_layout, "field 'recordingLayout'", RelativeLayout.class);
    target.audioPlayButton = Utils.findRequiredViewAsType(source, R.id.audio_play_button, "field 'audioPlayButton'", ImageView.class);
    target.audioPauseButton = Utils.findRequiredViewAsType(source, R.id.audio_pause_button, "field 'audioPauseButton'", ImageView.class);
    // Bound as the support AppCompatSeekBar, so the layout must declare that class or a subclass
    // for the cast to pass.
    target.playerSeekbar = Utils.findRequiredViewAsType(source, R.id.player_seekbar, "field 'playerSeekbar'", AppCompatSeekBar.class);
    target.restartButton = Utils.findRequiredViewAsType(source, R.id.restart_button, "field 'restartButton'", Button.class);
    target.sendAudioButton = Utils.findRequiredViewAsType(source, R.id.send_audio_button, "field 'sendAudioButton'", Button.class);
    target.viewingLayout = Utils.findRequiredViewAsType(source, R.id.viewing_layout, "field 'viewingLayout'", RelativeLayout.class);
    target.playerProgress = Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'playerProgress'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.errorBar = Utils.findRequiredViewAsType(source, R.id.error_bar, "field 'errorBar'", RelativeLayout.class);
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsLayout'", LinearLayout.class);
    target.actionsLayout = Utils.findRequiredViewAsType(source, R.id.actions_layout, "field 'actionsLayout'", LinearLayout.class);
    target.moPubView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'moPubView'", MoPubView.class);
  }

  /**
   * Marked CallSuper so a subclass binding that overrides unbind must still call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the field once so the check and all the clearing below act on the same activity.
    T target = this.target;
    // A second call finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any activity code touching these fields sees null rather than the old views.
    target.profileImage = null;
    target.statusIndicator = null;
    target.typingIndicator = null;
    target.backgroundImage = null;
    target.plusButton = null;
    target.closeButton = null;
    target.textInput = null;
    target.microphoneButton = null;
    target.microphoneOffButton = null;
    target.sendButton = null;
    target.recyclerView = null;
    target.rootLayout = null;
    target.audioLayout = null;
    target.profileLayout = null;
    target.recordingTextLine1 = null;
    target.recordingTextLine2 = null;
    target.sharingButtonsLayout = null;
    target.locationShareButton = null;
    target.galleryShareButton = null;
    target.videoShareButton = null;
    target.imageShareButton = null;
    target.gif_button = null;
    target.recordingTimerText = null;
    target.recordButton = null;
    target.recordingLayout = null;
    target.audioPlayButton = null;
    target.audioPauseButton = null;
    target.playerSeekbar = null;
    target.restartButton = null;
    target.sendAudioButton = null;
    target.viewingLayout = null;
    target.playerProgress = null;
    target.errorText = null;
    target.errorBar = null;
    target.buttonsLayout = null;
    target.actionsLayout = null;
    target.moPubView = null;

    // Dropping the target last marks the binding as spent; the check above depends on it.
    this.target = null;
  }
}
