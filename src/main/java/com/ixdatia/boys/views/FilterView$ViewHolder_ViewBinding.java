/*
 * Fills each view field of a FilterView.ViewHolder from a root view and later clears them again.
 * The constructor looks up every field's view by its resource id under the given source view,
 * casts it to the field's type and assigns it. unbind() sets the same fields back to null and then
 * drops the held target, so one instance binds once and clears once.
 */
package com.ixdatia.boys.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.ixdatia.boys.R;

/**
 * The name is the binary name of the nested ViewHolder class plus _ViewBinding, which is the name
 * ButterKnife.bind(this, view) looks for when ViewHolder binds itself. The bound T lets a subclass
 * of ViewHolder be bound through the same code.
 */
public class FilterView$ViewHolder_ViewBinding<T extends FilterView.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind(); null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public FilterView$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing under source or
    // the view has another type, so the layout must contain all of these ids. A failure partway
    // leaves the fields before it already assigned.
    target.filters_enable_label = Utils.findRequiredViewAsType(source, R.id.filters_enable_label, "field 'filters_enable_label'", TextView.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", ImageButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.ageLabelTextView = Utils.findRequiredViewAsType(source, R.id.ageLabelTextView, "field 'ageLabelTextView'", TextView.class);
    target.heightTextView = Utils.findRequiredViewAsType(source, R.id.heightTextView, "field 'heightTextView'", TextView.class);
    target.weightTextView = Utils.findRequiredViewAsType(source, R.id.weightTextView, "field 'weightTextView'", TextView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filterView, "field 'filterView'", RelativeLayout.class);
    target.okActionButton = Utils.findRequiredViewAsType(source, R.id.okActionButton, "field 'okActionButton'", FloatingActionButton.class);
    target.photoFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.photoFloatingActionButton, "field 'photoFloatingActionButton'", FloatingActionButton.class);
    target.photoTextView = Utils.findRequiredViewAsType(source, R.id.photoTextView, "field 'photoTextView'", TextView.class);
    target.ssrFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.ssrFloatingActionButton, "field 'ssrFloatingActionButton'", FloatingActionButton.class);
    target.ssrTextView = Utils.findRequiredViewAsType(source, R.id.ssrTextView, "field 'ssrTextView'", TextView.class);
    target.ssrDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.ssrDescriptionTextView, "field 'ssrDescriptionTextView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.activeSwitchCompat = Utils.findRequiredViewAsType(source, R.id.activeSwitchCompat, "field 'activeSwitchCompat'", SwitchCompat.class);
    target.ageRangeBar = Utils.findRequiredViewAsType(source, R.id.ageRangeBar, "field 'ageRangeBar'", RangeBar.class);
    target.heightRangeBar = Utils.findRequiredViewAsType(source, R.id.heightRangeBar, "field 'heightRangeBar'", RangeBar.class);
    target.weightRangeBar = Utils.findRequiredViewAsType(source, R.id.weightRangeBar, "field 'weightRangeBar'", RangeBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second call, or any call after clearing, throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the views while the holder object itself
    // may stay reachable.
    target.filters_enable_label = null;
    target.resetBtn = null;
    target.titleTextView = null;
    target.ageLabelTextView = null;
    target.heightTextView = null;
    target.weightTextView = null;
    target.filterView = null;
    target.okActionButton = null;
    target.photoFloatingActionButton = null;
    target.photoTextView = null;
    target.ssrFloatingActionButton = null;
    target.ssrTextView = null;
    target.ssrDescriptionTextView = null;
    target.listView = null;
    target.activeSwitchCompat = null;
    target.ageRangeBar = null;
    target.heightRangeBar = null;
    target.weightRangeBar = null;

    // Cleared last, so the check above makes every later unbind() throw.
    this.target = null;
  }
}
