/*
 * Looks up the version label, refresh button and progress bar in the source view by id when built
 * and assigns them to the LaunchActivity's fields; unbind nulls those same three fields and drops
 * the target, so it can run only once.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

/**
 * Binds the version label, refresh button and progress bar onto a LaunchActivity and clears them
 * again on unbind.
 */
public class LaunchActivity_ViewBinding<T extends LaunchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LaunchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the field's name when the id is missing from the layout or the view
    // has a different type, so a layout without these views fails at bind time rather than on
    // first use.
    target.appVersionTextView = Utils.findRequiredViewAsType(source, R.id.appVersionTextView, "field 'appVersionTextView'", TextView.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh_button, "field 'refreshButton'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appVersionTextView = null;
    target.refreshButton = null;
    target.progressBar = null;

    this.target = null;
  }
}
