/*
 * Binds the views of a grid screen to the fields of a GridViewFragment using Butter Knife's
 * helpers. The constructor looks up each view in source by id, stores it on the target and hooks
 * the three filter buttons to the target's filterClick method. unbind reverses that: it nulls the
 * target's fields, detaches the click listeners and drops its own references. The constructor must
 * run before unbind, and unbind may run only once.
 */
package com.ixdatia.boys.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;
import com.ixdatia.boys.views.CustomRecyclerView;

public class GridViewFragment_ViewBinding<T extends GridViewFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; unbind treats a null value as a
   * second call and throws.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on; the other two
   * button fields serve the same purpose.
   */
  private View filterAllButtonView;

  private View filterOnlineButtonView;

  private View filterFavoritesButtonView;

  @UiThread
  public GridViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, findRequiredView fails with an error that uses the
    // description string naming the field and method. A missing button therefore shows up as soon
    // as the fragment binds.
    view = Utils.findRequiredView(source, R.id.filter_all_button, "field 'filter_all_button' and method 'filterClick'");
    target.filter_all_button = Utils.castView(view, R.id.filter_all_button, "field 'filter_all_button'", TextView.class);
    filterAllButtonView = view;
    // All three filter buttons call the same filterClick, which receives the clicked view so it
    // can tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_online_button, "field 'filter_online_button' and method 'filterClick'");
    target.filter_online_button = Utils.castView(view, R.id.filter_online_button, "field 'filter_online_button'", TextView.class);
    filterOnlineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_favorites_button, "field 'filter_favorites_button' and method 'filterClick'");
    target.filter_favorites_button = Utils.castView(view, R.id.filter_favorites_button, "field 'filter_favorites_button'", TextView.class);
    filterFavoritesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClick(p0);
      }
    });
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", CustomRecyclerView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.errorBar = Utils.findRequiredViewAsType(source, R.id.error_bar, "field 'errorBar'", RelativeLayout.class);
    // errorFade is bound as a plain View with no cast, unlike the typed lookups around it.
    target.errorFade = Utils.findRequiredView(source, R.id.error_fade, "field 'errorFade'");
    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.empty_list_text_view, "field 'emptyListTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment from holding on to the views after unbinding.
    target.filter_all_button = null;
    target.filter_online_button = null;
    target.filter_favorites_button = null;
    target.swiperefresh = null;
    target.gridview = null;
    target.errorText = null;
    target.errorBar = null;
    target.errorFade = null;
    target.emptyListTextView = null;

    // Listeners are removed before the references are dropped, since the views still hold the
    // anonymous listeners that capture target.
    filterAllButtonView.setOnClickListener(null);
    filterAllButtonView = null;
    filterOnlineButtonView.setOnClickListener(null);
    filterOnlineButtonView = null;
    filterFavoritesButtonView.setOnClickListener(null);
    filterFavoritesButtonView = null;

    this.target = null;
  }
}
