/*
 * Fills four MyVideosActivity fields from the source view at construction, and unbind sets them
 * back to null. After one unbind the target is null, so a second call throws
 * IllegalStateException.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

/**
 * Binds the video grid, delete button and toolbar onto a MyVideosActivity and clears them again
 * on unbind.
 */
public class MyVideosActivity_ViewBinding<T extends MyVideosActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyVideosActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Here the grid is a plain GridView, unlike the HeaderGridView of the photos screen.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.delete_button = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'delete_button'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridview = null;
    target.delete_button = null;
    target.toolbar = null;
    target.toolbar_title = null;

    // Dropping the target makes a later unbind fail fast rather than clear twice.
    this.target = null;
  }
}
