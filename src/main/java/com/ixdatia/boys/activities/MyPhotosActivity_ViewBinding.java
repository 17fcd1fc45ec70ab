/*
 * Fills four MyPhotosActivity fields from the source view at construction, and unbind sets the
 * same four to null. Unbind works once: it clears target, so a second call throws
 * IllegalStateException.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

import com.ixdatia.boys.views.HeaderGridView;

/**
 * Binds the photo grid, toolbar and delete button onto a MyPhotosActivity and clears them again
 * on unbind.
 */
public class MyPhotosActivity_ViewBinding<T extends MyPhotosActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyPhotosActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Looked up as HeaderGridView, so the layout must use that class under R.id.gridview or the
    // lookup fails.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", HeaderGridView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.delete_button = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'delete_button'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridview = null;
    target.toolbar = null;
    target.toolbar_title = null;
    target.delete_button = null;

    // Cleared last, which marks this binding as used up.
    this.target = null;
  }
}
