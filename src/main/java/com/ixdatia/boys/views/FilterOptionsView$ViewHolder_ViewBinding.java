/*
 * Binds the sixteen annotated view fields of a FilterOptionsView.ViewHolder to the views with
 * matching layout ids under a source view, and clears them again on unbind. The constructor does
 * every lookup at once. unbind may run only once, and afterwards the binding holds no reference to
 * the holder.
 */
package com.ixdatia.boys.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

public class FilterOptionsView$ViewHolder_ViewBinding<T extends FilterOptionsView.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields this binding fills. It is set to null by unbind, and that null is how
   * a second unbind is detected.
   */
  protected T target;

  /**
   * Every lookup throws with a message naming the field if its id is missing under source or the
   * view has another type. The layout must therefore contain all sixteen ids before the holder is
   * built. The quoted field string is used only in that message.
   */
  @UiThread
  public FilterOptionsView$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.filterOptionsView = Utils.findRequiredViewAsType(source, R.id.filterOptionsView, "field 'filterOptionsView'", RelativeLayout.class);
    target.optionsOkActionButton = Utils.findRequiredViewAsType(source, R.id.optionsOkActionButton, "field 'optionsOkActionButton'", FloatingActionButton.class);
    target.sexSizeTextView = Utils.findRequiredViewAsType(source, R.id.sexSizeTextView, "field 'sexSizeTextView'", TextView.class);
    target.sexSizeListView = Utils.findRequiredViewAsType(source, R.id.sexSizeListView, "field 'sexSizeListView'", ListView.class);
    target.circumcisionTextView = Utils.findRequiredViewAsType(source, R.id.circumcisionTextView, "field 'circumcisionTextView'", TextView.class);
    target.circumcisionListView = Utils.findRequiredViewAsType(source, R.id.circumcisionListView, "field 'circumcisionListView'", ListView.class);
    target.communityTextView = Utils.findRequiredViewAsType(source, R.id.communityTextView, "field 'communityTextView'", TextView.class);
    target.communityListView = Utils.findRequiredViewAsType(source, R.id.communityListView, "field 'communityListView'", ListView.class);
    // The label field is spelled corpulance and the list field corpulence. Each must match both
    // its ViewHolder field name and its R id exactly.
    target.corpulanceTextView = Utils.findRequiredViewAsType(source, R.id.corpulanceTextView, "field 'corpulanceTextView'", TextView.class);
    target.corpulenceListView = Utils.findRequiredViewAsType(source, R.id.corpulenceListView, "field 'corpulenceListView'", ListView.class);
    target.ethnicityTextView = Utils.findRequiredViewAsType(source, R.id.ethnicityTextView, "field 'ethnicityTextView'", TextView.class);
    target.ethnicityListView = Utils.findRequiredViewAsType(source, R.id.ethnicityListView, "field 'ethnicityListView'", ListView.class);
    target.sexualOrientationTextView = Utils.findRequiredViewAsType(source, R.id.sexualOrientationTextView, "field 'sexualOrientationTextView'", TextView.class);
    target.sexualOrientationListView = Utils.findRequiredViewAsType(source, R.id.sexualOrientationListView, "field 'sexualOrientationListView'", ListView.class);
    target.sexualPreferencesTextView = Utils.findRequiredViewAsType(source, R.id.sexualPreferencesTextView, "field 'sexualPreferencesTextView'", TextView.class);
    target.sexualPreferencesListView = Utils.findRequiredViewAsType(source, R.id.sexualPreferencesListView, "field 'sexualPreferencesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy, so that the null check and the clearing below act on the same reference.
    T target = this.target;
    // A second call fails here, because the last step of the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the bound views be collected while the holder lives on. Any code
    // reading these fields after unbind gets null.
    target.filterOptionsView = null;
    target.optionsOkActionButton = null;
    target.sexSizeTextView = null;
    target.sexSizeListView = null;
    target.circumcisionTextView = null;
    target.circumcisionListView = null;
    target.communityTextView = null;
    target.communityListView = null;
    target.corpulanceTextView = null;
    target.corpulenceListView = null;
    target.ethnicityTextView = null;
    target.ethnicityListView = null;
    target.sexualOrientationTextView = null;
    target.sexualOrientationListView = null;
    target.sexualPreferencesTextView = null;
    target.sexualPreferencesListView = null;

    this.target = null;
  }
}
