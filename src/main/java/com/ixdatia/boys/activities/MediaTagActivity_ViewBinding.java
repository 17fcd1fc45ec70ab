/*
 * Sets five activity fields from views found under the source view, and unbind later sets them
 * back to null and drops the target. Lookups run in order, so a missing or mistyped view stops the
 * constructor before the later fields are set. A binding is used once: after unbind the target is
 * null, so a second unbind throws IllegalStateException instead of clearing again.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

/**
 * Binds the media pager, caption field, send button and thumbnails onto a MediaTagActivity and
 * clears them again on unbind.
 */
public class MediaTagActivity_ViewBinding<T extends MediaTagActivity> implements Unbinder {
  /**
   * The activity whose fields are set. Null after unbind, and that null is how a repeated unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public MediaTagActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted name identifies the field in the library's error if no view of this type has the
    // id.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.textInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'textInput'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", ImageView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;
    target.textInput = null;
    target.sendButton = null;
    target.gridview = null;
    target.recyclerView = null;

    this.target = null;
  }
}
