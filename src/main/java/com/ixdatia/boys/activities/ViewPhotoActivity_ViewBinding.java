/*
 * Binds ViewPhotoActivity's annotated view fields to the views with matching ids in the given root
 * view, and clears them again on unbind.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.TouchImageView;

/**
 * Holds the activity until unbind so the same binding can null its fields later.
 */
public class ViewPhotoActivity_ViewBinding<T extends ViewPhotoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ViewPhotoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from the layout, or one of a different class, makes
    // the lookup throw.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.photo_number_indicator = Utils.findRequiredViewAsType(source, R.id.photo_number_indicator, "field 'photo_number_indicator'", TextView.class);
    target.moderate_button = Utils.findRequiredViewAsType(source, R.id.moderate_button, "field 'moderate_button'", ImageButton.class);
    target.delete_button = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'delete_button'", ImageButton.class);
    target.edit_button = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'edit_button'", ImageButton.class);
    target.set_as_profile_button = Utils.findRequiredViewAsType(source, R.id.set_as_profile_button, "field 'set_as_profile_button'", Button.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TouchImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.photo_number_indicator = null;
    target.moderate_button = null;
    target.delete_button = null;
    target.edit_button = null;
    target.set_as_profile_button = null;
    target.viewpager = null;
    target.image = null;

    // Dropping the activity reference marks the binding as cleared.
    this.target = null;
  }
}
