/*
 * Connects a GridViewRecyclerAdapter.ViewHolder to the views of one inflated grid cell and later
 * disconnects it. The constructor looks up six views by id in the source view and stores each in
 * the matching holder field. unbind nulls those same fields and drops the holder, so each instance
 * binds once and unbinds once.
 */
package com.ixdatia.boys.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

public class GridViewRecyclerAdapter$ViewHolder_ViewBinding<T extends GridViewRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GridViewRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field when its id is absent from the
    // inflated layout, so every cell layout has to contain all six ids.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", ViewGroup.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'image'", ImageView.class);
    target.status_indicator = Utils.findRequiredView(source, R.id.status_indicator, "field 'status_indicator'");
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.selected_border = Utils.findRequiredView(source, R.id.selected_border, "field 'selected_border'");
    target.number_messages = Utils.findRequiredViewAsType(source, R.id.number_messages, "field 'number_messages'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainView = null;
    target.image = null;
    target.status_indicator = null;
    target.nickname = null;
    target.selected_border = null;
    target.number_messages = null;

    this.target = null;
  }
}
