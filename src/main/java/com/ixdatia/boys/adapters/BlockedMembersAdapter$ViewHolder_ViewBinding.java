/*
 * Wires a BlockedMembersAdapter.ViewHolder to its cell layout: the constructor looks up the four
 * child views by id and stores them in the holder, and unbind nulls them again. Every lookup is
 * required, so a layout missing one of these ids fails at bind time with the quoted field name
 * rather than later.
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

public class BlockedMembersAdapter$ViewHolder_ViewBinding<T extends BlockedMembersAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BlockedMembersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'image'", ImageView.class);
    target.selection_image = Utils.findRequiredViewAsType(source, R.id.selection_image, "field 'selection_image'", ImageView.class);
    target.selected_border = Utils.findRequiredView(source, R.id.selected_border, "field 'selected_border'");
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.selection_image = null;
    target.selected_border = null;
    target.nickname = null;

    this.target = null;
  }
}
