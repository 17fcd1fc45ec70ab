/*
 * Binds the views of one message row to a MessagesRecyclerAdapter.ViewHolder. The constructor
 * looks up each view id in the row's view and stores the result in the matching holder field, and
 * unbind clears those fields again. Every lookup is optional, so an id that a given row layout
 * lacks leaves its field null instead of failing. That is why the adapter null-checks views such
 * as the resend and video buttons before using them.
 */
package com.ixdatia.boys.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.CircleProgressView;

import pl.droidsonroids.gif.GifImageView;

public class MessagesRecyclerAdapter$ViewHolder_ViewBinding<T extends MessagesRecyclerAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields are being bound. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  @UiThread
  public MessagesRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findOptionalViewAsType yields null when the id is absent from this row's layout. The quoted
    // field name is only used in the error raised when a view is found but has the wrong class.
    target.text = Utils.findOptionalViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.gifImage = Utils.findOptionalViewAsType(source, R.id.gifImage, "field 'gifImage'", GifImageView.class);
    target.resendButton = Utils.findOptionalViewAsType(source, R.id.resend_button, "field 'resendButton'", ImageView.class);
    target.videoButton = Utils.findOptionalViewAsType(source, R.id.video_button, "field 'videoButton'", RelativeLayout.class);
    target.caption = Utils.findOptionalViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    target.circleProgressViewBackground = Utils.findOptionalViewAsType(source, R.id.circle_progress_view_background, "field 'circleProgressViewBackground'", ImageView.class);
    target.circleProgressView = Utils.findOptionalViewAsType(source, R.id.circle_progress_view, "field 'circleProgressView'", CircleProgressView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressLayout = Utils.findOptionalViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.indicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    target.timestamp = Utils.findOptionalViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.playerProgress = Utils.findOptionalViewAsType(source, R.id.player_progress, "field 'playerProgress'", TextView.class);
    target.playerSeekbar = Utils.findOptionalViewAsType(source, R.id.player_seekbar, "field 'playerSeekbar'", AppCompatSeekBar.class);
    target.audioPlayButton = Utils.findOptionalViewAsType(source, R.id.audio_play_button, "field 'audioPlayButton'", ImageView.class);
    target.audioPauseButton = Utils.findOptionalViewAsType(source, R.id.audio_pause_button, "field 'audioPauseButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.image = null;
    target.gifImage = null;
    target.resendButton = null;
    target.videoButton = null;
    target.caption = null;
    target.circleProgressViewBackground = null;
    target.circleProgressView = null;
    target.progressBar = null;
    target.progressLayout = null;
    target.indicator = null;
    target.timestamp = null;
    target.playerProgress = null;
    target.playerSeekbar = null;
    target.audioPlayButton = null;
    target.audioPauseButton = null;

    // Dropping the reference marks the binding as cleared for the check above.
    this.target = null;
  }
}
