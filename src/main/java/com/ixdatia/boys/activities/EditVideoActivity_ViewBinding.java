/*
 * Binds EditVideoActivity's trimmer and save button fields to views found by id under a source
 * view. findRequiredViewAsType throws if either view is missing or has the wrong type. unbind
 * nulls both fields and the target, and a second call throws IllegalStateException.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class EditVideoActivity_ViewBinding<T extends EditVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.videoTrimmer = Utils.findRequiredViewAsType(source, R.id.video_trimmer, "field 'videoTrimmer'", K4LVideoTrimmer.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoTrimmer = null;
    target.saveButton = null;

    this.target = null;
  }
}
