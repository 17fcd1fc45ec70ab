/*
 * Attaches the three views that a ViewVideoActivity uses to its fields, looking each one up by id
 * in the given source view. unbind detaches them again, so the activity holds no views afterwards.
 * Each binding can be unbound only once; a second call throws.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

/**
 * Binds the video view and the delete and back buttons onto a ViewVideoActivity and clears them
 * again on unbind.
 */
public class ViewVideoActivity_ViewBinding<T extends ViewVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ViewVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or if the view has another type,
    // so the activity never gets a null field from here.
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
    target.delete_button = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'delete_button'", ImageButton.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoview = null;
    target.delete_button = null;
    target.back_button = null;

    this.target = null;
  }
}
