/*
 * Binds the views of an inflated user-profile layout to fields on a UserProfileActivity and routes
 * five clickable views to that activity's handler methods through ButterKnife's debouncing click
 * listeners. The constructor runs once, on the UI thread, after the layout exists under source. It
 * keeps the activity and each clicked view so that unbind can reverse both steps. unbind nulls the
 * activity's fields and removes the listeners, and it can run only once per binding.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.mopub.mobileads.MoPubView;
import com.ixdatia.boys.R;
import com.ixdatia.boys.views.BackAwareEditText;

/**
 * T may be UserProfileActivity or a subclass of it, so the same binding fills the fields those
 * subclasses inherit.
 */
public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind reads it to tell a live binding from a cleared one.
   */
  protected T target;

  /**
   * Held so unbind can detach the listener; the activity's confirmBtn field is nulled in the same
   * call and cannot be used for that.
   */
  private View confirmBtnView;

  /**
   * backBtn has no field on the activity, so this reference is the only one unbind can use to
   * remove its listener.
   */
  private View backBtnView;

  private View biographyBtnView;

  private View nickNameLayoutView;

  private View editCloseBtnView;

  /**
   * Each findRequiredViewAsType call throws if source has no view with that id or the view is not
   * of the given class. The quoted description is put into that error so it names the missing
   * field. A layout lacking any one of these ids fails the whole binding.
   */
  @UiThread
  public UserProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Field names keep their spelling on the activity (corpulance) while the ids may
    // differ; renaming either side breaks the binding.
    target.corpulanceTextView = Utils.findRequiredViewAsType(source, R.id.corpulanceTextView, "field 'corpulanceTextView'", TextView.class);
    target.corpulenceListView = Utils.findRequiredViewAsType(source, R.id.corpulenceListView, "field 'corpulenceListView'", ListView.class);
    target.ethnicityTextView = Utils.findRequiredViewAsType(source, R.id.ethnicityTextView, "field 'ethnicityTextView'", TextView.class);
    target.ethnicityListView = Utils.findRequiredViewAsType(source, R.id.ethnicityListView, "field 'ethnicityListView'", ListView.class);
    target.sexualOrientationTextView = Utils.findRequiredViewAsType(source, R.id.sexualOrientationTextView, "field 'sexualOrientationTextView'", TextView.class);
    target.sexualOrientationListView = Utils.findRequiredViewAsType(source, R.id.sexualOrientationListView, "field 'sexualOrientationListView'", ListView.class);
    target.ageRangeBar = Utils.findRequiredViewAsType(source, R.id.ageRangeBar, "field 'ageRangeBar'", RangeBar.class);
    target.ageTextView = Utils.findRequiredViewAsType(source, R.id.ageTextView, "field 'ageTextView'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.weightValueTextView = Utils.findRequiredViewAsType(source, R.id.weightValueTextView, "field 'weightValueTextView'", TextView.class);
    target.weightRangeBar = Utils.findRequiredViewAsType(source, R.id.weightRangeBar, "field 'weightRangeBar'", RangeBar.class);
    target.heightValueTextView = Utils.findRequiredViewAsType(source, R.id.heightValueTextView, "field 'heightValueTextView'", TextView.class);
    target.heightRangeBar = Utils.findRequiredViewAsType(source, R.id.heightRangeBar, "field 'heightRangeBar'", RangeBar.class);
    target.sexSizeTextView = Utils.findRequiredViewAsType(source, R.id.sexSizeTextView, "field 'sexSizeTextView'", TextView.class);
    target.sexSizeListView = Utils.findRequiredViewAsType(source, R.id.sexSizeListView, "field 'sexSizeListView'", ListView.class);
    target.errorBar = Utils.findRequiredViewAsType(source, R.id.error_bar, "field 'errorBar'", RelativeLayout.class);
    target.circumcisionTextView = Utils.findRequiredViewAsType(source, R.id.circumcisionTextView, "field 'circumcisionTextView'", TextView.class);
    target.circumcisionListView = Utils.findRequiredViewAsType(source, R.id.circumcisionListView, "field 'circumcisionListView'", ListView.class);
    target.communityTextView = Utils.findRequiredViewAsType(source, R.id.communityTextView, "field 'communityTextView'", TextView.class);
    target.communityListView = Utils.findRequiredViewAsType(source, R.id.communityListView, "field 'communityListView'", ListView.class);
    target.vihTextView = Utils.findRequiredViewAsType(source, R.id.vihTextView, "field 'vihTextView'", TextView.class);
    target.vihListView = Utils.findRequiredViewAsType(source, R.id.vihListView, "field 'vihListView'", ListView.class);
    target.profile_nickname = Utils.findRequiredViewAsType(source, R.id.profile_nickname, "field 'profile_nickname'", TextView.class);
    target.meTextView = Utils.findRequiredViewAsType(source, R.id.meTextView, "field 'meTextView'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.pseudoTextView = Utils.findRequiredViewAsType(source, R.id.pseudoTextView, "field 'pseudoTextView'", TextView.class);
    target.biographyTextView = Utils.findRequiredViewAsType(source, R.id.biographyTextView, "field 'biographyTextView'", TextView.class);
    target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nickNameTextView, "field 'nickNameTextView'", TextView.class);
    target.ageLabelTextView = Utils.findRequiredViewAsType(source, R.id.ageLabelTextView, "field 'ageLabelTextView'", TextView.class);
    target.heightTextView = Utils.findRequiredViewAsType(source, R.id.heightTextView, "field 'heightTextView'", TextView.class);
    target.weightTextView = Utils.findRequiredViewAsType(source, R.id.weightTextView, "field 'weightTextView'", TextView.class);
    target.ageUnitTextView = Utils.findRequiredViewAsType(source, R.id.ageUnitTextView, "field 'ageUnitTextView'", TextView.class);
    target.weightUnitTextView = Utils.findRequiredViewAsType(source, R.id.weightUnitTextView, "field 'weightUnitTextView'", TextView.class);
    target.heightUnitTextView = Utils.findRequiredViewAsType(source, R.id.heightUnitTextView, "field 'heightUnitTextView'", TextView.class);
    target.sexualPreferencesTextView = Utils.findRequiredViewAsType(source, R.id.sexualPreferencesTextView, "field 'sexualPreferencesTextView'", TextView.class);
    target.sexualPreferencesListView = Utils.findRequiredViewAsType(source, R.id.sexualPreferencesListView, "field 'sexualPreferencesListView'", ListView.class);
    target.okActionButton = Utils.findRequiredViewAsType(source, R.id.okActionButton, "field 'okActionButton'", FloatingActionButton.class);
    // The field name and the id differ here: moPubView is filled from R.id.adview.
    target.moPubView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'moPubView'", MoPubView.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.editTitle, "field 'editTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", BackAwareEditText.class);
    target.remainingTextView = Utils.findRequiredViewAsType(source, R.id.remainingTextView, "field 'remainingTextView'", TextView.class);
    target.editPanel = Utils.findRequiredViewAsType(source, R.id.editPanel, "field 'editPanel'", LinearLayout.class);
    // confirmBtn is both a field and a click target, so it is looked up once and the same View
    // object serves both roles. The description names both, so a failure message shows each use.
    View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onOkClick'");
    // castView checks the found view against Button and throws with the field description if it is
    // another type.
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still
    // pending, so a fast double tap calls onOkClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor's final parameter captured by the listener, not the field, so
        // the call does not depend on this.target after unbind.
        target.onOkClick();
      }
    });
    // Bound between listener setups; order does not matter because each lookup reads source
    // independently.
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    // Reuses the local view variable; backBtnView gets the new reference before it is overwritten
    // again.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBack'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Only the click handler is wired; the activity keeps no field for biographyBtn.
    view = Utils.findRequiredView(source, R.id.biographyBtn, "method 'onBiographyClick'");
    biographyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBiographyClick();
      }
    });
    // A layout, not a button, takes the click here, so tapping anywhere in the nickname row calls
    // onNameClick.
    view = Utils.findRequiredView(source, R.id.nickNameLayout, "method 'onNameClick'");
    nickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    // editCloseBtn closes the edit panel through onCloseClick; its view is kept only for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.editCloseBtn, "method 'onCloseClick'");
    editCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the field clearing below all use one reference.
    T target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this block every bound field on the activity is null, so activity code that runs after
    // unbind must not read them without a check.
    target.corpulanceTextView = null;
    target.corpulenceListView = null;
    target.ethnicityTextView = null;
    target.ethnicityListView = null;
    target.sexualOrientationTextView = null;
    target.sexualOrientationListView = null;
    target.ageRangeBar = null;
    target.ageTextView = null;
    target.errorText = null;
    target.weightValueTextView = null;
    target.weightRangeBar = null;
    target.heightValueTextView = null;
    target.heightRangeBar = null;
    target.sexSizeTextView = null;
    target.sexSizeListView = null;
    target.errorBar = null;
    target.circumcisionTextView = null;
    target.circumcisionListView = null;
    target.communityTextView = null;
    target.communityListView = null;
    target.vihTextView = null;
    target.vihListView = null;
    target.profile_nickname = null;
    target.meTextView = null;
    target.profile_image = null;
    target.backgroundImageView = null;
    target.pseudoTextView = null;
    target.biographyTextView = null;
    target.nickNameTextView = null;
    target.ageLabelTextView = null;
    target.heightTextView = null;
    target.weightTextView = null;
    target.ageUnitTextView = null;
    target.weightUnitTextView = null;
    target.heightUnitTextView = null;
    target.sexualPreferencesTextView = null;
    target.sexualPreferencesListView = null;
    target.okActionButton = null;
    target.moPubView = null;
    target.editTitle = null;
    target.editText = null;
    target.remainingTextView = null;
    target.editPanel = null;
    target.confirmBtn = null;
    target.scroll_view = null;

    // Each anonymous listener holds the activity, so leaving one set would keep the activity
    // reachable through its view. Removing the listener before dropping the view reference breaks
    // that link.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    biographyBtnView.setOnClickListener(null);
    biographyBtnView = null;
    nickNameLayoutView.setOnClickListener(null);
    nickNameLayoutView = null;
    editCloseBtnView.setOnClickListener(null);
    editCloseBtnView = null;

    // Cleared last, after all listeners are gone; this is the state the check at the top of unbind
    // looks for.
    this.target = null;
  }
}
