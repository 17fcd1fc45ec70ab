/*
 * Copies views looked up by id in a source view into the fields of a FiltersActivity, and later
 * clears them again. The constructor does every lookup at once and casts each view to its field's
 * type, so all fields are filled before the activity uses them. unbind nulls the same fields and
 * drops the target. The target field is the only shared state: the constructor sets it and unbind
 * clears it, so a binding can be cleared only once.
 */
package com.ixdatia.boys.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatia.boys.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Implements the library's Unbinder so the owner can release every bound view with one call. The
 * type parameter lets this binder fill FiltersActivity or any subclass, because fields are
 * assigned through T.
 */
public class FiltersActivity_ViewBinding<T extends FiltersActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind succeeds; unbind uses its null state to detect a
   * second call.
   */
  protected T target;

  /**
   * Must run on the UI thread after the layout holding these ids has been inflated into source.
   * Utils.findRequiredViewAsType throws if an id is absent or its view has another type, so
   * dropping or retyping one of these views in the layout breaks construction instead of leaving a
   * null field. The fields are written directly, so they cannot be private in FiltersActivity.
   */
  @UiThread
  public FiltersActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text in each call only builds the error message when a lookup fails; it plays no
    // part in finding the view.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.filtersLabel = Utils.findRequiredViewAsType(source, R.id.filters_label, "field 'filtersLabel'", TextView.class);
    target.filtersValue = Utils.findRequiredViewAsType(source, R.id.filters_value, "field 'filtersValue'", TextView.class);
    target.filtersSwitch = Utils.findRequiredViewAsType(source, R.id.filters_switch, "field 'filtersSwitch'", SwitchCompat.class);
    target.photosOnlyLabel = Utils.findRequiredViewAsType(source, R.id.photos_only_label, "field 'photosOnlyLabel'", TextView.class);
    target.photosOnlyValue = Utils.findRequiredViewAsType(source, R.id.photos_only_value, "field 'photosOnlyValue'", TextView.class);
    target.photosOnlySwitch = Utils.findRequiredViewAsType(source, R.id.photos_only_switch, "field 'photosOnlySwitch'", SwitchCompat.class);
    target.ageLabel = Utils.findRequiredViewAsType(source, R.id.age_label, "field 'ageLabel'", TextView.class);
    target.ageValue = Utils.findRequiredViewAsType(source, R.id.age_value, "field 'ageValue'", TextView.class);
    // The three range bars use the imported RangeSeekBar class, not a platform widget, so the
    // layout must declare them with that class for the cast to succeed.
    target.ageSeekbar = Utils.findRequiredViewAsType(source, R.id.age_seekbar, "field 'ageSeekbar'", RangeSeekBar.class);
    target.heightLabel = Utils.findRequiredViewAsType(source, R.id.height_label, "field 'heightLabel'", TextView.class);
    target.heightValue = Utils.findRequiredViewAsType(source, R.id.height_value, "field 'heightValue'", TextView.class);
    target.heightSeekbar = Utils.findRequiredViewAsType(source, R.id.height_seekbar, "field 'heightSeekbar'", RangeSeekBar.class);
    target.weightLabel = Utils.findRequiredViewAsType(source, R.id.weight_label, "field 'weightLabel'", TextView.class);
    target.weightValue = Utils.findRequiredViewAsType(source, R.id.weight_value, "field 'weightValue'", TextView.class);
    target.weightSeekbar = Utils.findRequiredViewAsType(source, R.id.weight_seekbar, "field 'weightSeekbar'", RangeSeekBar.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", Button.class);
    // Ids are matched exactly as written: the checkbox and label use corpulance while the
    // container uses corpulence, and each must match its layout resource.
    target.corpulanceCheckbox = Utils.findRequiredViewAsType(source, R.id.corpulance_checkbox, "field 'corpulanceCheckbox'", CheckBox.class);
    target.corpulanceLabel = Utils.findRequiredViewAsType(source, R.id.corpulance_label, "field 'corpulanceLabel'", TextView.class);
    target.corpulenceLayout = Utils.findRequiredViewAsType(source, R.id.corpulence_layout, "field 'corpulenceLayout'", RelativeLayout.class);
    // Most criteria bind a CheckBox, a TextView label and a RelativeLayout container. The ssr
    // group instead binds a label, a value and a SwitchCompat, like the filters and photos-only
    // groups.
    target.ethnicityCheckbox = Utils.findRequiredViewAsType(source, R.id.ethnicity_checkbox, "field 'ethnicityCheckbox'", CheckBox.class);
    target.ethnicityLabel = Utils.findRequiredViewAsType(source, R.id.ethnicity_label, "field 'ethnicityLabel'", TextView.class);
    target.ethnicityLayout = Utils.findRequiredViewAsType(source, R.id.ethnicity_layout, "field 'ethnicityLayout'", RelativeLayout.class);
    target.sexualOrientationCheckbox = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_checkbox, "field 'sexualOrientationCheckbox'", CheckBox.class);
    target.sexualOrientationLabel = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_label, "field 'sexualOrientationLabel'", TextView.class);
    target.sexualOrientationLayout = Utils.findRequiredViewAsType(source, R.id.sexual_orientation_layout, "field 'sexualOrientationLayout'", RelativeLayout.class);
    target.sexualPreferencesCheckbox = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_checkbox, "field 'sexualPreferencesCheckbox'", CheckBox.class);
    target.sexualPreferencesLabel = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_label, "field 'sexualPreferencesLabel'", TextView.class);
    target.sexualPreferencesLayout = Utils.findRequiredViewAsType(source, R.id.sexual_preferences_layout, "field 'sexualPreferencesLayout'", RelativeLayout.class);
    target.sexSizeCheckbox = Utils.findRequiredViewAsType(source, R.id.sex_size_checkbox, "field 'sexSizeCheckbox'", CheckBox.class);
    target.sexSizeLabel = Utils.findRequiredViewAsType(source, R.id.sex_size_label, "field 'sexSizeLabel'", TextView.class);
    target.sexSizeLayout = Utils.findRequiredViewAsType(source, R.id.sex_size_layout, "field 'sexSizeLayout'", RelativeLayout.class);
    target.circumcisionCheckbox = Utils.findRequiredViewAsType(source, R.id.circumcision_checkbox, "field 'circumcisionCheckbox'", CheckBox.class);
    target.circumcisionLabel = Utils.findRequiredViewAsType(source, R.id.circumcision_label, "field 'circumcisionLabel'", TextView.class);
    target.circumcisionLayout = Utils.findRequiredViewAsType(source, R.id.circumcision_layout, "field 'circumcisionLayout'", RelativeLayout.class);
    target.ssrLabel = Utils.findRequiredViewAsType(source, R.id.ssr_label, "field 'ssrLabel'", TextView.class);
    target.ssrValue = Utils.findRequiredViewAsType(source, R.id.ssr_value, "field 'ssrValue'", TextView.class);
    target.ssrSwitch = Utils.findRequiredViewAsType(source, R.id.ssr_switch, "field 'ssrSwitch'", SwitchCompat.class);
    target.communityCheckbox = Utils.findRequiredViewAsType(source, R.id.community_checkbox, "field 'communityCheckbox'", CheckBox.class);
    target.communityLabel = Utils.findRequiredViewAsType(source, R.id.community_label, "field 'communityLabel'", TextView.class);
    target.communityLayout = Utils.findRequiredViewAsType(source, R.id.community_layout, "field 'communityLayout'", RelativeLayout.class);
    target.hairColorCheckbox = Utils.findRequiredViewAsType(source, R.id.hair_color_checkbox, "field 'hairColorCheckbox'", CheckBox.class);
    target.hairColorLabel = Utils.findRequiredViewAsType(source, R.id.hair_color_label, "field 'hairColorLabel'", TextView.class);
    target.hairColorLayout = Utils.findRequiredViewAsType(source, R.id.hair_color_layout, "field 'hairColorLayout'", RelativeLayout.class);
    target.hairTypeCheckbox = Utils.findRequiredViewAsType(source, R.id.hair_type_checkbox, "field 'hairTypeCheckbox'", CheckBox.class);
    target.hairTypeLabel = Utils.findRequiredViewAsType(source, R.id.hair_type_label, "field 'hairTypeLabel'", TextView.class);
    target.hairTypeLayout = Utils.findRequiredViewAsType(source, R.id.hair_type_layout, "field 'hairTypeLayout'", RelativeLayout.class);
    target.eyeColorCheckbox = Utils.findRequiredViewAsType(source, R.id.eye_color_checkbox, "field 'eyeColorCheckbox'", CheckBox.class);
    target.eyeColorLabel = Utils.findRequiredViewAsType(source, R.id.eye_color_label, "field 'eyeColorLabel'", TextView.class);
    target.eyeColorLayout = Utils.findRequiredViewAsType(source, R.id.eye_color_layout, "field 'eyeColorLayout'", RelativeLayout.class);
    // The hairiness checkbox is bound here, but its label and layout come after the beard group.
    // Order does not change the result. The first failed lookup stops the constructor, so order
    // only decides which missing view is reported.
    target.hairinessCheckbox = Utils.findRequiredViewAsType(source, R.id.hairiness_checkbox, "field 'hairinessCheckbox'", CheckBox.class);
    target.beardTypeCheckbox = Utils.findRequiredViewAsType(source, R.id.beard_type_checkbox, "field 'beardTypeCheckbox'", CheckBox.class);
    target.beardTypeLabel = Utils.findRequiredViewAsType(source, R.id.beard_type_label, "field 'beardTypeLabel'", TextView.class);
    target.beardTypeLayout = Utils.findRequiredViewAsType(source, R.id.beard_type_layout, "field 'beardTypeLayout'", RelativeLayout.class);
    target.hairinessLabel = Utils.findRequiredViewAsType(source, R.id.hairiness_label, "field 'hairinessLabel'", TextView.class);
    target.hairinessLayout = Utils.findRequiredViewAsType(source, R.id.hairiness_layout, "field 'hairinessLayout'", RelativeLayout.class);
    // If this last lookup succeeds, every field above is bound.
    target.buttonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'buttonsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views, and the layout behind them, be garbage-collected even if
    // the activity object lives on. This list must mirror the constructor's; a field left out
    // keeps its view referenced.
    target.toolbar = null;
    target.toolbar_title = null;
    target.filtersLabel = null;
    target.filtersValue = null;
    target.filtersSwitch = null;
    target.photosOnlyLabel = null;
    target.photosOnlyValue = null;
    target.photosOnlySwitch = null;
    target.ageLabel = null;
    target.ageValue = null;
    target.ageSeekbar = null;
    target.heightLabel = null;
    target.heightValue = null;
    target.heightSeekbar = null;
    target.weightLabel = null;
    target.weightValue = null;
    target.weightSeekbar = null;
    target.saveButton = null;
    target.corpulanceCheckbox = null;
    target.corpulanceLabel = null;
    target.corpulenceLayout = null;
    target.ethnicityCheckbox = null;
    target.ethnicityLabel = null;
    target.ethnicityLayout = null;
    target.sexualOrientationCheckbox = null;
    target.sexualOrientationLabel = null;
    target.sexualOrientationLayout = null;
    target.sexualPreferencesCheckbox = null;
    target.sexualPreferencesLabel = null;
    target.sexualPreferencesLayout = null;
    target.sexSizeCheckbox = null;
    target.sexSizeLabel = null;
    target.sexSizeLayout = null;
    target.circumcisionCheckbox = null;
    target.circumcisionLabel = null;
    target.circumcisionLayout = null;
    target.ssrLabel = null;
    target.ssrValue = null;
    target.ssrSwitch = null;
    target.communityCheckbox = null;
    target.communityLabel = null;
    target.communityLayout = null;
    target.hairColorCheckbox = null;
    target.hairColorLabel = null;
    target.hairColorLayout = null;
    target.hairTypeCheckbox = null;
    target.hairTypeLabel = null;
    target.hairTypeLayout = null;
    target.eyeColorCheckbox = null;
    target.eyeColorLabel = null;
    target.eyeColorLayout = null;
    target.hairinessCheckbox = null;
    target.beardTypeCheckbox = null;
    target.beardTypeLabel = null;
    target.beardTypeLayout = null;
    target.hairinessLabel = null;
    target.hairinessLayout = null;
    target.buttonsLayout = null;

    // Releases the activity and makes any later unbind call fail at the null check above.
    this.target = null;
  }
}
