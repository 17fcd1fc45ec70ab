/*
 * Links PhotoCaptureActivity's view fields to the views with matching ids inside the source view,
 * and later detaches them. The constructor looks up each id and casts it to the field's type.
 * Required lookups fail when a view is missing, while the photos and videos buttons may be absent.
 * unbind sets every field and the stored target to null, so a second unbind throws.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PhotoCaptureActivity_ViewBinding<T extends PhotoCaptureActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and it doubles as the marker of whether bindings are
   * still live.
   */
  protected T target;

  @UiThread
  public PhotoCaptureActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.camera_preview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'camera_preview'", FrameLayout.class);
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.capture_button, "field 'captureButton'", ImageButton.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingUpPanelLayout.class);
    target.flashButton = Utils.findRequiredViewAsType(source, R.id.flash_button, "field 'flashButton'", ImageView.class);
    target.switchCameraButton = Utils.findRequiredViewAsType(source, R.id.switch_camera_button, "field 'switchCameraButton'", ImageView.class);
    target.cameraFullscreenButton = Utils.findRequiredViewAsType(source, R.id.camera_fullscreen_button, "field 'cameraFullscreenButton'", ImageView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    // The photos and videos buttons are optional in the layout, so these two fields can stay null
    // and any code using them has to allow for that.
    target.photosButton = Utils.findOptionalViewAsType(source, R.id.photos_button, "field 'photosButton'", TextView.class);
    target.videosButton = Utils.findOptionalViewAsType(source, R.id.videos_button, "field 'videosButton'", TextView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.videoTimerText = Utils.findRequiredViewAsType(source, R.id.video_timer_text, "field 'videoTimerText'", TextView.class);
    target.videoTimerLayout = Utils.findRequiredViewAsType(source, R.id.video_timer_layout, "field 'videoTimerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.camera_preview = null;
    target.captureButton = null;
    target.gridview = null;
    target.slidingLayout = null;
    target.flashButton = null;
    target.switchCameraButton = null;
    target.cameraFullscreenButton = null;
    target.cancelButton = null;
    target.nextButton = null;
    target.photosButton = null;
    target.videosButton = null;
    target.buttons = null;
    target.infoText = null;
    target.videoTimerText = null;
    target.videoTimerLayout = null;

    // Dropping the reference lets the activity be released and makes a repeated unbind detectable.
    this.target = null;
  }
}
