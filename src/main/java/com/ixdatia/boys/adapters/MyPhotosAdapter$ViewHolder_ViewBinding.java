/*
 * Wires the view fields of a MyPhotosAdapter.ViewHolder to the child views of one inflated grid
 * cell, and later clears them. The constructor resolves each layout id under source and assigns
 * the result to the matching holder field. unbind nulls those same fields and then drops its own
 * reference, so it can succeed only once per binding.
 */
package com.ixdatia.boys.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.SquareRelativeLayout;

public class MyPhotosAdapter$ViewHolder_ViewBinding<T extends MyPhotosAdapter.ViewHolder> implements Unbinder {
  /**
   * Set only from construction until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MyPhotosAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup pairs a layout id with a holder field, and the quoted field name goes into the
    // error raised when a required view is missing.
    target.image = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'image'", ImageView.class);
    target.moderation_image = Utils.findRequiredViewAsType(source, R.id.moderation_image, "field 'moderation_image'", ImageView.class);
    target.profile_tag_image = Utils.findRequiredViewAsType(source, R.id.profile_tag_image, "field 'profile_tag_image'", ImageView.class);
    target.profile_tag_text = Utils.findRequiredViewAsType(source, R.id.profile_tag_text, "field 'profile_tag_text'", TextView.class);
    target.image_layout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'image_layout'", SquareRelativeLayout.class);
    target.lock_image = Utils.findRequiredViewAsType(source, R.id.lock_image, "field 'lock_image'", ImageView.class);
    // selected_border is resolved as a plain View because the holder declares it with no narrower
    // type.
    target.selected_border = Utils.findRequiredView(source, R.id.selected_border, "field 'selected_border'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.moderation_image = null;
    target.profile_tag_image = null;
    target.profile_tag_text = null;
    target.image_layout = null;
    target.lock_image = null;
    target.selected_border = null;

    // Cleared last, after every holder field, so the guard above trips on any later call.
    this.target = null;
  }
}
