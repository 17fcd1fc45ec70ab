/*
 * Binds the row views of a message list holder to its fields, and later clears them. The
 * constructor looks up each id in the inflated row and stores the match, or null, in the holder.
 * unbind sets every one of those fields back to null and then drops its own reference to the
 * holder, so it can run only once per binding.
 */
package com.ixdatia.boys.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.CircleProgressView;

public class MessagesAdapter$ViewHolder_ViewBinding<T extends MessagesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MessagesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is optional: when the row layout has no view with that id, the field is set to
    // null instead of failing. This is what lets one holder type serve header, text, photo, audio
    // and video rows.
    target.text = Utils.findOptionalViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.videoButton = Utils.findOptionalViewAsType(source, R.id.video_button, "field 'videoButton'", RelativeLayout.class);
    target.caption = Utils.findOptionalViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    target.circleProgressView = Utils.findOptionalViewAsType(source, R.id.circle_progress_view, "field 'circleProgressView'", CircleProgressView.class);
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
    // The holder reference doubles as the bound flag, so a second call to unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.image = null;
    target.videoButton = null;
    target.caption = null;
    target.circleProgressView = null;
    target.progressLayout = null;
    target.indicator = null;
    target.timestamp = null;
    target.playerProgress = null;
    target.playerSeekbar = null;
    target.audioPlayButton = null;
    target.audioPauseButton = null;

    // It is cleared only after every field is released, so the check above stays true until the
    // whole unbind has run.
    this.target = null;
  }
}
