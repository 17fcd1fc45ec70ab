/*
 * Wires the view fields of a MyVideosAdapter.ViewHolder to the child views of one inflated video
 * grid cell, and later clears them. The constructor resolves each layout id under source into the
 * matching holder field. unbind nulls the same fields and then its own reference, which lets it
 * succeed only once.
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

public class MyVideosAdapter$ViewHolder_ViewBinding<T extends MyVideosAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null only between construction and unbind; null signals the bindings are gone.
   */
  protected T target;

  @UiThread
  public MyVideosAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name in each lookup is what the error names if that view is missing from
    // the layout.
    target.image = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'image'", ImageView.class);
    target.selection_image = Utils.findRequiredViewAsType(source, R.id.selection_image, "field 'selection_image'", ImageView.class);
    target.image_layout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'image_layout'", SquareRelativeLayout.class);
    target.video_duration_image = Utils.findRequiredViewAsType(source, R.id.video_duration_image, "field 'video_duration_image'", ImageView.class);
    target.video_duration_text = Utils.findRequiredViewAsType(source, R.id.video_duration_text, "field 'video_duration_text'", TextView.class);
    target.lock_image = Utils.findRequiredViewAsType(source, R.id.lock_image, "field 'lock_image'", ImageView.class);
    // Resolved as a plain View since the holder field has no narrower type.
    target.selected_border = Utils.findRequiredView(source, R.id.selected_border, "field 'selected_border'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again throws here rather than silently repeating the clears.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.selection_image = null;
    target.image_layout = null;
    target.video_duration_image = null;
    target.video_duration_text = null;
    target.lock_image = null;
    target.selected_border = null;

    // Nulled after the holder fields so the guard above catches any further call.
    this.target = null;
  }
}
