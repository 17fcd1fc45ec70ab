/*
 * Assigns the fragment's text view and list view from the inflated layout, where ButterKnife's
 * findRequiredViewAsType fails if an id is missing or has the wrong type, and unbind sets both
 * fields back to null.
 */
package com.ixdatia.boys.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.ExtendedSwipeMenuListView;

public class ConversationsFragment_ViewBinding<T extends ConversationsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ConversationsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.empty_list_text_view, "field 'emptyListTextView'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.conversations_list_view, "field 'listview'", ExtendedSwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyListTextView = null;
    target.listview = null;

    this.target = null;
  }
}
