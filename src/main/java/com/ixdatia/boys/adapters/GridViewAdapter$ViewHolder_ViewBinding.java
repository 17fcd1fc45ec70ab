/*
 * Wires a GridViewAdapter.ViewHolder to its user cell: the constructor finds the five child views
 * by id and stores them in the holder, and unbind sets them back to null. status_indicator and
 * selected_border are kept as plain Views; the others are cast to their declared widget types.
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

public class GridViewAdapter$ViewHolder_ViewBinding<T extends GridViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GridViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id fails at bind time, naming the field.
    target.image = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'image'", ImageView.class);
    target.status_indicator = Utils.findRequiredView(source, R.id.status_indicator, "field 'status_indicator'");
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.selected_border = Utils.findRequiredView(source, R.id.selected_border, "field 'selected_border'");
    target.number_messages = Utils.findRequiredViewAsType(source, R.id.number_messages, "field 'number_messages'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.status_indicator = null;
    target.nickname = null;
    target.selected_border = null;
    target.number_messages = null;

    this.target = null;
  }
}
