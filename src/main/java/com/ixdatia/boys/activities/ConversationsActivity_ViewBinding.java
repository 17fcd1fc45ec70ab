/*
 * Sets the target's list field from the source view when built, keeps the target until unbind, and
 * on unbind nulls the field and drops the target, so the activity no longer holds the view.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

import com.ixdatia.boys.views.swipemenulistview.SwipeMenuListView;

/**
 * Binds the conversations list onto a ConversationsActivity and clears it again on unbind.
 */
public class ConversationsActivity_ViewBinding<T extends ConversationsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConversationsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field when the layout has no view with this id or
    // the view is not a SwipeMenuListView, so a mismatch shows at bind time.
    target.conversationsListView = Utils.findRequiredViewAsType(source, R.id.conversations_list_view, "field 'conversationsListView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.conversationsListView = null;

    this.target = null;
  }
}
