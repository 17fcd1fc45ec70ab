/*
 * Loads the stored Filters, or a new one when none is stored, and binds each control to one of its
 * fields, writing each change into that one object as it happens. Switches go through bindSwitch
 * with a Setter naming the field, ranges through bindRange with a key choosing the fields, and
 * property rows through bindValues, which edits the filter's own id lists in place. Every label
 * and value text is looked up by key with IdsHelpers.getPropertyNameFromID. The save button stores
 * the object with UserHelpers.setUserFilters.
 */
package com.ixdatia.boys.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.PropertySelectorAdapter;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the stored filters on a screen of its own: the switches, the age, height and weight
 * ranges, and for each profile property the values searched for, picked in a list. Save stores
 * them and has the grids reload.
 */
public class FiltersActivity extends BatchBaseActivity {

    /**
     * ButterKnife.bind in onCreate fills every bound field below from activity_filters, so none of
     * them may be used before that call.
     */
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbar_title;
    @BindView(R.id.filters_label) TextView filtersLabel;
    @BindView(R.id.filters_value) TextView filtersValue;
    @BindView(R.id.filters_switch) SwitchCompat filtersSwitch;
    @BindView(R.id.photos_only_label) TextView photosOnlyLabel;
    @BindView(R.id.photos_only_value) TextView photosOnlyValue;
    @BindView(R.id.photos_only_switch) SwitchCompat photosOnlySwitch;
    @BindView(R.id.age_label) TextView ageLabel;
    @BindView(R.id.age_value) TextView ageValue;
    @BindView(R.id.age_seekbar) RangeSeekBar<Integer> ageSeekbar;
    @BindView(R.id.height_label) TextView heightLabel;
    @BindView(R.id.height_value) TextView heightValue;
    @BindView(R.id.height_seekbar) RangeSeekBar<Integer> heightSeekbar;
    @BindView(R.id.weight_label) TextView weightLabel;
    @BindView(R.id.weight_value) TextView weightValue;
    @BindView(R.id.weight_seekbar) RangeSeekBar<Integer> weightSeekbar;
    @BindView(R.id.save_button) Button saveButton;
    @BindView(R.id.corpulance_checkbox) CheckBox corpulanceCheckbox;
    @BindView(R.id.corpulance_label) TextView corpulanceLabel;
    @BindView(R.id.corpulence_layout) RelativeLayout corpulenceLayout;
    @BindView(R.id.ethnicity_checkbox) CheckBox ethnicityCheckbox;
    @BindView(R.id.ethnicity_label) TextView ethnicityLabel;
    @BindView(R.id.ethnicity_layout) RelativeLayout ethnicityLayout;
    @BindView(R.id.sexual_orientation_checkbox) CheckBox sexualOrientationCheckbox;
    @BindView(R.id.sexual_orientation_label) TextView sexualOrientationLabel;
    @BindView(R.id.sexual_orientation_layout) RelativeLayout sexualOrientationLayout;
    @BindView(R.id.sexual_preferences_checkbox) CheckBox sexualPreferencesCheckbox;
    @BindView(R.id.sexual_preferences_label) TextView sexualPreferencesLabel;
    @BindView(R.id.sexual_preferences_layout) RelativeLayout sexualPreferencesLayout;
    @BindView(R.id.sex_size_checkbox) CheckBox sexSizeCheckbox;
    @BindView(R.id.sex_size_label) TextView sexSizeLabel;
    @BindView(R.id.sex_size_layout) RelativeLayout sexSizeLayout;
    @BindView(R.id.circumcision_checkbox) CheckBox circumcisionCheckbox;
    @BindView(R.id.circumcision_label) TextView circumcisionLabel;
    @BindView(R.id.circumcision_layout) RelativeLayout circumcisionLayout;
    @BindView(R.id.ssr_label) TextView ssrLabel;
    @BindView(R.id.ssr_value) TextView ssrValue;
    @BindView(R.id.ssr_switch) SwitchCompat ssrSwitch;
    @BindView(R.id.community_checkbox) CheckBox communityCheckbox;
    @BindView(R.id.community_label) TextView communityLabel;
    @BindView(R.id.community_layout) RelativeLayout communityLayout;
    @BindView(R.id.hair_color_checkbox) CheckBox hairColorCheckbox;
    @BindView(R.id.hair_color_label) TextView hairColorLabel;
    @BindView(R.id.hair_color_layout) RelativeLayout hairColorLayout;
    @BindView(R.id.hair_type_checkbox) CheckBox hairTypeCheckbox;
    @BindView(R.id.hair_type_label) TextView hairTypeLabel;
    @BindView(R.id.hair_type_layout) RelativeLayout hairTypeLayout;
    @BindView(R.id.eye_color_checkbox) CheckBox eyeColorCheckbox;
    @BindView(R.id.eye_color_label) TextView eyeColorLabel;
    @BindView(R.id.eye_color_layout) RelativeLayout eyeColorLayout;
    @BindView(R.id.hairiness_checkbox) CheckBox hairinessCheckbox;
    @BindView(R.id.beard_type_checkbox) CheckBox beardTypeCheckbox;
    @BindView(R.id.beard_type_label) TextView beardTypeLabel;
    @BindView(R.id.beard_type_layout) RelativeLayout beardTypeLayout;
    @BindView(R.id.hairiness_label) TextView hairinessLabel;
    @BindView(R.id.hairiness_layout) RelativeLayout hairinessLayout;
    @BindView(R.id.buttons_layout) LinearLayout buttonsLayout;

    /**
     * The single filter object every control edits; set in onCreate before any binding, and stored
     * whole by the save button.
     */
    private Filters filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        // Binding must follow setContentView, since the views are looked up in the content view
        // just set.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just set as it; its own title is
        // hidden because toolbar_title shows the screen's name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts like the back key.
                onBackPressed();
            }
        });
        toolbar_title.setText(IdsHelpers.getPropertyNameFromID(this, "filters"));

        filters = UserHelpers.getUserFilter(this);
        // A null filter would break every getter call below, so a fresh Filters with its own
        // defaults stands in.
        if (filters == null) {
            filters = new Filters();
        }

        filtersLabel.setText(IdsHelpers.getPropertyNameFromID(this, "filters"));
        photosOnlyLabel.setText(IdsHelpers.getPropertyNameFromID(this, "photos_only"));
        ssrLabel.setText(IdsHelpers.getPropertyNameFromID(this, "ssr"));
        // Each anonymous Setter writes one boolean field, which lets a single bindSwitch serve all
        // three switches.
        bindSwitch(filtersSwitch, filtersValue, filters.getEnabled(), new Setter() {
            public void set(boolean on) { filters.setEnabled(on); }
        });
        bindSwitch(photosOnlySwitch, photosOnlyValue, filters.getPhotos_only(), new Setter() {
            public void set(boolean on) { filters.setPhotos_only(on); }
        });
        bindSwitch(ssrSwitch, ssrValue, filters.getSsr(), new Setter() {
            public void set(boolean on) { filters.setSsr(on); }
        });

        // The bounds of each bar are fixed here; a stored value outside them is clamped for
        // display, so a stored minimum age of 16 shows as 18.
        bindRange(ageSeekbar, ageLabel, ageValue, "age", "years", 18, 99, filters.getMin_age(), filters.getMax_age());
        bindRange(heightSeekbar, heightLabel, heightValue, "height", "centimeter", 120, 220, filters.getMin_height(), filters.getMax_height());
        bindRange(weightSeekbar, weightLabel, weightValue, "weight", "kilogram", 45, 200, filters.getMin_weight(), filters.getMax_weight());

        // Each property's values are consecutive ids from first to last; the extra argument leaves
        // ids out, so community gets 36 to 54 without 51, 18 ids in all.
        bindValues(corpulenceLayout, corpulanceLabel, corpulanceCheckbox, "corpulence", filters.getCorpulence(), range(1, 6));
        bindValues(ethnicityLayout, ethnicityLabel, ethnicityCheckbox, "ethnicity", filters.getEthnicity(), range(7, 14));
        bindValues(sexualOrientationLayout, sexualOrientationLabel, sexualOrientationCheckbox, "sexual_orientation", filters.getSexual_orientation(), range(15, 17));
        bindValues(sexualPreferencesLayout, sexualPreferencesLabel, sexualPreferencesCheckbox, "sexual_preferences", filters.getSexual_preferences(), range(18, 23));
        bindValues(sexSizeLayout, sexSizeLabel, sexSizeCheckbox, "sex_size", filters.getSex_size(), range(24, 28));
        bindValues(circumcisionLayout, circumcisionLabel, circumcisionCheckbox, "circumcision", filters.getCircumcision(), range(29, 30));
        bindValues(communityLayout, communityLabel, communityCheckbox, "community", filters.getCommunity(), range(36, 54, 51));
        bindValues(hairColorLayout, hairColorLabel, hairColorCheckbox, "hair_color", filters.getHair_color(), range(55, 62, 58));
        bindValues(hairTypeLayout, hairTypeLabel, hairTypeCheckbox, "hair_type", filters.getHair_type(), range(63, 68, 66));
        bindValues(eyeColorLayout, eyeColorLabel, eyeColorCheckbox, "eye_color", filters.getEye_color(), range(78, 82));
        bindValues(hairinessLayout, hairinessLabel, hairinessCheckbox, "hairiness", filters.getHairiness(), range(69, 72));
        bindValues(beardTypeLayout, beardTypeLabel, beardTypeCheckbox, "beard_type", filters.getBeard_type(), range(73, 77));

        saveButton.setText(IdsHelpers.getPropertyNameFromID(this, "save"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is stored only here; the flag in Config is raised after the store,
                // then the screen closes.
                UserHelpers.setUserFilters(FiltersActivity.this, filters);
                Config.updateUsersList = true;
                finish();
            }
        });
    }

    /**
     * Lets bindSwitch write a boolean without knowing which field of the filter it belongs to.
     */
    private interface Setter {
        void set(boolean on);
    }

    private void bindSwitch(SwitchCompat view, final TextView value, boolean on, final Setter setter) {
        // The state and text are set before the listener is attached, so this setChecked does not
        // call the setter.
        view.setChecked(on);
        value.setText(IdsHelpers.getPropertyNameFromID(this, on ? "enabled" : "disabled"));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setter.set(isChecked);
                // The text follows the switch on each change, reading "enabled" or "disabled" from
                // IdsHelpers.
                value.setText(IdsHelpers.getPropertyNameFromID(FiltersActivity.this, isChecked ? "enabled" : "disabled"));
            }
        });
    }

    /**
     * min and max are the bar's bounds and selectedMin and selectedMax the stored values; the
     * stored ones are clamped into the bounds for display, so height stored as 100 to 250 shows as
     * 120 to 220, while the filter keeps 100 to 250 until the bar moves.
     */
    private void bindRange(final RangeSeekBar<Integer> bar, TextView label, final TextView value, final String key,
                           final String unit, int min, int max, int selectedMin, int selectedMax) {
        label.setText(IdsHelpers.getPropertyNameFromID(this, key));
        bar.setRangeValues(min, max);
        bar.setSelectedMinValue(Math.max(min, selectedMin));
        bar.setSelectedMaxValue(Math.min(max, selectedMax));
        // The listener runs during a drag, not only on release, so the text and the filter follow
        // the thumbs.
        bar.setNotifyWhileDragging(true);
        // The text shows the values read back from the bar, that is the clamped ones.
        showRange(value, bar.getSelectedMinValue(), bar.getSelectedMaxValue(), unit);
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
                // The key picks the fields to write; any key other than "age" and "height" writes
                // the weight fields, so another range bar needs a case of its own.
                switch (key) {
                    case "age":
                        filters.setMin_age(minValue);
                        filters.setMax_age(maxValue);
                        break;
                    case "height":
                        filters.setMin_height(minValue);
                        filters.setMax_height(maxValue);
                        break;
                    default:
                        filters.setMin_weight(minValue);
                        filters.setMax_weight(maxValue);
                }
                showRange(value, minValue, maxValue, unit);
            }
        });
    }

    private void showRange(TextView value, int min, int max, String unit) {
        // For 18, 40 and "years" the text is "18 - 40 " followed by the looked-up name of years.
        value.setText(min + " - " + max + " " + IdsHelpers.getPropertyNameFromID(this, unit));
    }

    /** The ids from first to last, but the skipped ones. */
    private static List<Integer> range(int first, int last, int... skipped) {
        // Both ends are included: range(55, 62, 58) gives 55, 56, 57, 59, 60, 61 and 62, seven
        // ids; a skipped id outside the range changes nothing, and first greater than last gives
        // an empty list.
        List<Integer> ids = new ArrayList<>();
        for (int id = first; id <= last; id++) {
            boolean skip = false;
            for (int s : skipped) {
                // The flag stays true once any skipped value matches, so a value listed twice in
                // skipped does no harm.
                skip |= s == id;
            }
            if (!skip) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * A property row: checked when some of its values are searched for; a tap lists its values to
     * pick them, and OK keeps the picked ones in the filter list.
     */
    private void bindValues(RelativeLayout layout, TextView label, final CheckBox checkbox, final String key,
                            final ArrayList<Integer> selected, final List<Integer> ids) {
        label.setText(IdsHelpers.getPropertyNameFromID(this, key));
        checkbox.setChecked(!selected.isEmpty());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items are rebuilt on each tap from the current list, so the dialog opens
                // with the last confirmed picks, never with toggles from a cancelled dialog.
                List<PropertyValueItem> items = new ArrayList<>();
                for (Integer id : ids) {
                    items.add(new PropertyValueItem(id, FiltersActivity.this, selected.contains(id)));
                }
                final PropertySelectorAdapter adapter = new PropertySelectorAdapter(FiltersActivity.this, items, true);
                ListView list = new ListView(FiltersActivity.this);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap changes only the adapter's state; the filter list is untouched
                        // until OK, so Cancel drops every toggle.
                        adapter.toggleItem(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                new AlertDialog.Builder(FiltersActivity.this)
                        .setTitle(IdsHelpers.getPropertyNameFromID(FiltersActivity.this, key))
                        .setView(list)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing first makes the list hold exactly the picked ids, in
                                // the adapter's order, rather than adding to the old ones.
                                selected.clear();
                                selected.addAll(adapter.getAllSelectedIds());
                                // OK with nothing picked empties the list and unchecks the row.
                                checkbox.setChecked(!selected.isEmpty());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }
}
