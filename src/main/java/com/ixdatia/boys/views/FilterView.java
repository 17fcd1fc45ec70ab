/*
 * Drives a filter panel with three range bars for age, height and weight, photo and ssr toggles,
 * an enable switch, and one flowing row of removable tags that ends in an add button opening the
 * FilterOptionsView. The panel edits one Filters object loaded from UserHelpers storage, and the
 * control listeners write straight into it and set isEdited. show() reloads that object and
 * rebuilds all controls, while showAgain() rebuilds only the tag row. When something was edited,
 * the OK button turns the selected tags into per-type id lists and saves the tags and the filters,
 * then it reports isEdited to the FilterListener and hides the panel. Inside Filters, heights are
 * kept in centimetres and weights in kilograms; they are converted only for display and converted
 * back when the imperial setting is active.
 */
package com.ixdatia.boys.views;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appyvet.rangebar.RangeBar;
import com.ixdatia.boys.R;
import com.ixdatia.boys.interfaces.FilterListener;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.ProfileProperties;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.zhy.base.adapter.abslistview.CommonAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks of the OK, photo and ssr buttons itself; all other listeners are anonymous
 * classes set up in the constructor, initList and setupFilterView.
 */
public class FilterView implements View.OnClickListener {

    /**
     * Rows shown by listView. updateTagsList always leaves exactly one row, at index 0, and the
     * last item of that row is a blank PropertyValueItem drawn as the add button.
     */
    private List<List<PropertyValueItem>> mDatas = new ArrayList<>();
    /**
     * Maps a row position to the set of tag positions selected in that row. updateTagsList seeds
     * key 0 from the stored items' selected flags, and OK reads key 0 back.
     */
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();
    /**
     * Assigned in the constructor before initList runs, because updateTagsList reads its selected
     * lists.
     */
    FilterOptionsView filterOptionsView;

    Activity activity;

    /**
     * Holds the panel's views. ButterKnife.bind fills the annotated fields, so each id must exist
     * under the view passed in.
     */
    static class ViewHolder {
        @BindView(R.id.filterView)
        RelativeLayout filterView;
        @BindView(R.id.okActionButton)
        FloatingActionButton okActionButton;
        @BindView(R.id.photoFloatingActionButton)
        FloatingActionButton photoFloatingActionButton;
        @BindView(R.id.photoTextView)
        TextView photoTextView;
        @BindView(R.id.ssrFloatingActionButton)
        FloatingActionButton ssrFloatingActionButton;
        @BindView(R.id.ssrTextView)
        TextView ssrTextView;
        @BindView(R.id.ssrDescriptionTextView)
        TextView ssrDescriptionTextView;
        @BindView(R.id.listView)
        ListView listView;
        @BindView(R.id.activeSwitchCompat)
        SwitchCompat activeSwitchCompat;

        @BindView(R.id.ageRangeBar)
        RangeBar ageRangeBar;
        @BindView(R.id.heightRangeBar)
        RangeBar heightRangeBar;
        @BindView(R.id.weightRangeBar)
        RangeBar weightRangeBar;
        @BindView(R.id.filters_enable_label)
        TextView filters_enable_label;
        @BindView(R.id.resetBtn)
        ImageButton resetBtn;
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.ageLabelTextView)
        TextView ageLabelTextView;
        @BindView(R.id.heightTextView)
        TextView heightTextView;
        @BindView(R.id.weightTextView)
        TextView weightTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // swallow clicks on the overlay
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    ViewHolder viewHolder;
    boolean isVisible = false;
    /**
     * Set by every edit made on the panel, including opening the reset menu. In this class only
     * setIsEdited can clear it, and OK saves only while it is true.
     */
    boolean isEdited;
    FilterListener listener;
    /**
     * Re-read from settings on each setupFilterView, so a unit change shows on the next show().
     */
    boolean metricUnit;
    boolean isLeftAge;

    /**
     * The single Filters instance the controls write into. It is replaced at construction, by
     * show() and by a reset.
     */
    Filters filters;

    /**
     * filterOptionsView is linked back to this panel and stored before initList, which reads it at
     * the end. The panel starts hidden.
     */
    public FilterView(Activity activity, FilterListener listener, View view,FilterOptionsView filterOptionsView) {
        this.activity = activity;
        this.viewHolder = new ViewHolder(view);
        viewHolder.titleTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "filters"));
        metricUnit = UserHelpers.getSettingsMetric(activity);
        filterOptionsView.setFilterView(this);
        this.filterOptionsView=filterOptionsView;
        // With no stored filter, a default Filters is created and saved at once, so later show()
        // calls, which reload from storage, find one.
        filters = UserHelpers.getUserFilter(activity);
        if (filters == null) {
            filters = new Filters();
            UserHelpers.setUserFilters(activity, filters);
        }
        this.listener = listener;

        setupFilterView();
        if (filters.getEnabled()) {
            viewHolder.filters_enable_label.setText(IdsHelpers.getPropertyNameFromID(activity,"enabled"));
        } else {
            viewHolder.filters_enable_label.setText(IdsHelpers.getPropertyNameFromID(activity,"disabled"));
        }

        viewHolder.okActionButton.setOnClickListener(this);
        viewHolder.photoFloatingActionButton.setOnClickListener(this);
        viewHolder.ssrFloatingActionButton.setOnClickListener(this);

        viewHolder.activeSwitchCompat.setChecked(filters.getEnabled());

        // Attached after setChecked above, so setting the initial state does not mark the panel as
        // edited.
        viewHolder.activeSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEdited = true;
                filters.setEnabled(isChecked);
                if (filters.getEnabled()) {
                    viewHolder.filters_enable_label.setText(IdsHelpers.getPropertyNameFromID(activity,"enabled"));
                } else {
                    viewHolder.filters_enable_label.setText(IdsHelpers.getPropertyNameFromID(activity,"disabled"));
                }
            }
        });

        viewHolder.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the view the activity finds by the reset button's id,
                // and only its single reset item is handled.
                PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.resetBtn));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.poupup_menu_reset, popup.getMenu());
                MenuItem plus_reset = popup.getMenu().findItem(R.id.reset);
                plus_reset.setTitle(IdsHelpers.getPropertyNameFromID(activity, "reset_filters"));
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.reset) {
                            // Reset swaps in a fresh default Filters and saves it immediately,
                            // without waiting for OK. It then rebuilds the range bars and toggles,
                            // reinitialises each option list in filterOptionsView, and rebuilds
                            // the tag row from storage.
                            filters = new Filters();
                            UserHelpers.setUserFilters(activity, filters);
                            setupFilterView();
                            filterOptionsView.initCircumcisionList();
                            filterOptionsView.initCommunityList();
                            filterOptionsView.initCorpulenceList();
                            filterOptionsView.initEthnicityList();
                            filterOptionsView.initSexSizeList();
                            filterOptionsView.initSexualOrientationList();
                            filterOptionsView.initSexualPreferencesList();
                            initList();
                            // If the switch state changes, setChecked fires the switch listener,
                            // which writes that state back into the fresh filters and relabels the
                            // enabled/disabled text.
                            viewHolder.activeSwitchCompat.setChecked(filters.getEnabled());
                        }
                        return true;
                    }
                });
                popup.show();
                // Marked edited as soon as the menu opens, whether or not reset is chosen.
                isEdited = true;
            }
        });
        hidden();
        initList();
    }

    /**
     * Clears the rows, gives listView a new adapter over mDatas, and then fills mDatas through
     * updateTagsList, which also notifies the adapter.
     */
    public void initList() {
        mDatas.clear();

        viewHolder.listView.setAdapter(new CommonAdapter<List<PropertyValueItem>>(activity, R.layout.orange_item, mDatas) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder viewHolder, List<PropertyValueItem> strings) {
                // Each row's tags go into a TagFlowLayout with its own TagAdapter over that row's
                // items.
                TagFlowLayout mFlowLayout = viewHolder.getView(R.id.id_tagflowlayout);
                TagAdapter<PropertyValueItem> adapter = new TagAdapter<PropertyValueItem>(strings) {
                    @Override
                    public View getView(FlowLayout parent, int position, PropertyValueItem o) {
                        View vies = null;
                        // The item at the last position of row 0 is the blank placeholder, drawn
                        // as an add button that opens the options panel. Every other item shows
                        // its name with a remove icon.
                        if (mDatas.get(0).size() == position + 1) {
                            vies = mInflater.inflate(R.layout.add_btn_item, parent, false);
                            vies.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    filterOptionsView.show();
                                }
                            });
                        } else {
                            vies = mInflater.inflate(R.layout.tv, parent, false);
                            TextView tag = (TextView) vies.findViewById(R.id.tag);
                            tag.setText(o.getItemName());
                            ImageView remove_image = (ImageView) vies.findViewById(R.id.remove_image);
                            remove_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes by object, not by index. Where equal items exist,
                                    // the first match is removed. The selected positions after
                                    // it move down one.
                                    mDatas.get(0).remove(mDatas.get(0).get(position));
                                    // Example: with selected positions {0, 2, 3}, removing the tag
                                    // at position 2 gives {0, 2}. Position 0 stays, 2 is dropped
                                    // with its tag, and 3 becomes 2.
                                    Set<Integer> shifted = new HashSet<>();
                                    for (Integer selected : selectedMap.get(0)) {
                                        if (selected != position) {
                                            shifted.add(selected > position ? selected - 1 : selected);
                                        }
                                    }
                                    selectedMap.put(0, shifted);
                                    // Redraws the tags from the shortened list.
                                    notifyDataSetChanged();
                                    isEdited = true;
                                }
                            });
                        }
                        return vies;
                    }
                };
                mFlowLayout.setAdapter(adapter);
                // Restores the row's saved selection each time the row is drawn, keyed by the
                // row's position in the list.
                adapter.setSelectedList(selectedMap.get(viewHolder.getItemPosition()));
                mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // The click itself is not acted on here; selection changes reach
                        // selectedMap through the select listener below.
                        return true;
                    }
                });
                mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // The set given by the layout replaces the stored one for this row, so OK
                        // sees the latest selection.
                        selectedMap.put(viewHolder.getItemPosition(), selectPosSet);
                    }
                });
            }
        });
        updateTagsList();
    }

    /**
     * Lets outside code mark or clear pending edits; it is the only way isEdited goes back to
     * false in this class.
     */
    public void setIsEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    /**
     * Rebuilds row 0 from the tags stored by UserHelpers.getMainTags and appends the blank
     * placeholder that becomes the add button. It then seeds selectedMap[0] from each item's
     * isSelected flag. It casts listView's adapter, so initList must have set that adapter first.
     */
    public void updateTagsList() {
        ArrayList<PropertyValueItem> empty = new ArrayList<>();
        empty.add(new PropertyValueItem());
        mDatas.clear();
        List<PropertyValueItem> selectedCorpulance=filterOptionsView.getSelectedCorpulence();
        List<PropertyValueItem> selectedEthnicity=filterOptionsView.getSelectedEthnicity();
        List<PropertyValueItem> selectedSexualOrientationList=filterOptionsView.getSelectedSexualOrientationList();
        filterOptionsView.getSelectedSexualPreferencesList();
        filterOptionsView.getSelectedSexSizeList();
        filterOptionsView.getSelectedCircumcisionList();
        List<PropertyValueItem> selectedCommunityList=filterOptionsView.getSelectedCommunityList();
        List<PropertyValueItem> properties = selectedCommunityList;
        properties.addAll(selectedCorpulance);
        properties.addAll(selectedEthnicity);
        properties.addAll(selectedSexualOrientationList);
        // the shown tags come only from the stored main tags
        properties.clear();
        // Any exception while reading the stored tags is ignored; if nothing was added, the row
        // holds only the placeholder.
        try {
            properties.addAll(UserHelpers.getMainTags(activity));
        } catch (Exception ignored) {

        }
        Set<Integer> mSelectedVals=new HashSet<>();
        if (properties.size() > 0) {
            // Example: stored tags A, B (selected) and C give the row A, B, C, blank with the
            // selected set {1}. The placeholder is added before the loop, so its flag is checked
            // too, and an exception from any item skips just that item.
            properties.add(new PropertyValueItem());
            mDatas.add(properties);
            for(int i=0;i <properties.size();i++){
                try {
                    if(properties.get(i).isSelected())
                        mSelectedVals.add(i);
                }catch (Exception ignored){

                }
            }
        } else {
            // With no stored tags, the row is the single blank item, shown only as the add button.
            mDatas.add(empty);
        }
        // Selections of any other row are dropped; only key 0 remains.
        selectedMap.clear();
        selectedMap.put(0, mSelectedVals);
        ((CommonAdapter) viewHolder.listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Reapplies the current filters to the toggles and range bars. show() and a reset call it
     * after replacing filters.
     */
    public void setupFilterView() {
        metricUnit = UserHelpers.getSettingsMetric(activity);
        // The listeners of an earlier opening would take the pins set below for the user's edits.
        viewHolder.ageRangeBar.setOnRangeBarChangeListener(null);
        viewHolder.heightRangeBar.setOnRangeBarChangeListener(null);
        viewHolder.weightRangeBar.setOnRangeBarChangeListener(null);

        // Only the visuals are set here; filters already holds these values.
        if (filters.getPhotos_only()) {
            SetPhotoValues(true);
        } else {
            SetPhotoValues(false);
        }

        if (filters.getSsr()) {
            SetSsrValues(true);
        } else {
            SetSsrValues(false);
        }

        viewHolder.ageRangeBar.setUnit(IdsHelpers.getPropertyNameFromID(activity, "years"));
        // If the stored ages cannot be placed, the saved age indices are set to -1 and the pins
        // fall back to 18 and 99, the same bounds the age listener keeps.
        try {
            viewHolder.ageRangeBar.setRangePinsByValue(filters.getMin_age(), filters.getMax_age());
        } catch (Exception ex) {
            ex.printStackTrace();
            filters.setLeft_age_index(-1);
            filters.setRight_age_index(-1);
            viewHolder.ageRangeBar.setRangePinsByValue(18, 99);
        }

        if (metricUnit) {
            viewHolder.heightRangeBar.setUnit(IdsHelpers.getPropertyNameFromID(activity, "centimeter"));
            try {
                // The end is first raised to 999 so that it stays above the start while the start
                // is changed, and only then is the real end set. Metric heights run from 120 to
                // 220 cm in steps of 1.
                viewHolder.heightRangeBar.setTickInterval(1f);
                viewHolder.heightRangeBar.setTickEnd(999);
                viewHolder.heightRangeBar.setTickStart(120f);
                viewHolder.heightRangeBar.setTickEnd(220);
                viewHolder.heightRangeBar.setRangePinsByValue(filters.getMin_height(), filters.getMax_height());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            viewHolder.heightRangeBar.setUnit(IdsHelpers.getPropertyNameFromID(activity, "feet"));
            try {
                viewHolder.heightRangeBar.setTickInterval(0.1f);
                viewHolder.heightRangeBar.setTickEnd(999);
                viewHolder.heightRangeBar.setTickStart(4.0f);
                viewHolder.heightRangeBar.setTickEnd(7.0f);
                // Stored heights are centimetres. They are converted to feet and clamped to the
                // 4.0 to 7.0 bar; for example, a stored maximum whose feet value is 7.3 puts the
                // right pin at 7.0.
                viewHolder.heightRangeBar.setRangePinsByValue(Helpers.cmToFeet(filters.getMin_height()) < 4 ? 4.0f : (float) Helpers.cmToFeet(filters.getMin_height()),
                        Helpers.cmToFeet(filters.getMax_height()) > 7 ? 7.0f : (float) Helpers.cmToFeet(filters.getMax_height()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (metricUnit) {
            viewHolder.weightRangeBar.setUnit(IdsHelpers.getPropertyNameFromID(activity, "kilogram"));
            try {
                // Weight uses the same raise-the-end-first order; metric weights run from 45 to
                // 200 kg.
                viewHolder.weightRangeBar.setTickEnd(999);
                viewHolder.weightRangeBar.setTickStart(45);
                viewHolder.weightRangeBar.setTickEnd(200);
                viewHolder.weightRangeBar.setRangePinsByValue(filters.getMin_weight(), filters.getMax_weight());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            viewHolder.weightRangeBar.setUnit(IdsHelpers.getPropertyNameFromID(activity, "pounds"));
            try {
                viewHolder.weightRangeBar.setTickEnd(999);
                // The imperial bar spans the pound equivalents of the same 45 and 200 kg bounds,
                // and the stored kilograms are converted for the pins.
                viewHolder.weightRangeBar.setTickStart(Helpers.kgToPounds(45));
                viewHolder.weightRangeBar.setTickEnd(Helpers.kgToPounds(200));
                viewHolder.weightRangeBar.setRangePinsByValue(Helpers.kgToPounds(filters.getMin_weight()), Helpers.kgToPounds(filters.getMax_weight()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        viewHolder.ageLabelTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "age"));
        viewHolder.heightTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "height"));
        viewHolder.weightTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "weight"));

        // Each listener writes the new pin values into filters and pulls an out-of-range pin back
        // to the bar's bound.
        viewHolder.ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // Pin labels are parsed as integers, so the age bar's values must be whole
                // numbers.
                filters.setMin_age(Integer.valueOf(leftPinValue));
                filters.setMax_age(Integer.valueOf(rightPinValue));

                // A right pin above 99 is moved back to 99, and a left pin below 18 is moved to
                // 18.
                if (Double.valueOf(rightPinValue) > 99) {
                    rangeBar.setRangePinsByValue(Float.valueOf(leftPinValue), 99);
                }

                if (Double.valueOf(leftPinValue) < 18) {
                    rangeBar.setRangePinsByValue(18, Float.valueOf(rightPinValue));
                }

                isEdited = true;
            }
        });

        viewHolder.heightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Any parse or placement exception is printed, and the panel is still marked
                // edited.
                try {
                    if (metricUnit) {
                        if (Double.valueOf(rightPinValue) > 220) {
                            rangeBar.setRangePinsByValue(Float.valueOf(leftPinValue), 220f);
                        }

                        if (Double.valueOf(leftPinValue) < 120) {
                            rangeBar.setRangePinsByValue(120f, Float.valueOf(rightPinValue));
                        }

                        filters.setMin_height(Integer.valueOf(leftPinValue));
                        filters.setMax_height(Integer.valueOf(rightPinValue));
                    } else {

                        // In feet, the pins are checked against 220 cm and 120 cm converted to
                        // feet, and an out-of-range pin is moved to 7 or to 4.
                        if (Double.valueOf(rightPinValue) > (float) Helpers.cmToFeet(220)) {
                            rangeBar.setRangePinsByValue(Float.valueOf(leftPinValue), 7);
                        }

                        if (Double.valueOf(leftPinValue) < (float) Helpers.cmToFeet(120)) {
                            rangeBar.setRangePinsByValue(4, Float.valueOf(rightPinValue));
                        }

                        // Feet are converted back, so filters always stores centimetres whatever
                        // the display unit.
                        filters.setMin_height(Helpers.FeetToCm(Float.valueOf(leftPinValue)));
                        filters.setMax_height(Helpers.FeetToCm(Float.valueOf(rightPinValue)));

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                isEdited = true;
            }
        });

        viewHolder.weightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                try {
                    if (metricUnit) {
                        if (Double.valueOf(rightPinValue) > 200) {
                            rangeBar.setRangePinsByValue(Float.valueOf(leftPinValue), 200);
                        }

                        if (Double.valueOf(leftPinValue) < 45) {
                            rangeBar.setRangePinsByValue(45, Float.valueOf(rightPinValue));
                        }

                        // Metric weights are stored as the integer pin values.
                        filters.setMin_weight(Integer.valueOf(leftPinValue));
                        filters.setMax_weight(Integer.valueOf(rightPinValue));
                    } else {

                        if (Double.valueOf(rightPinValue) > (float) Helpers.kgToPounds(200)) {
                            rangeBar.setRangePinsByValue(Float.valueOf(leftPinValue), Helpers.kgToPounds(200));
                        }

                        if (Double.valueOf(leftPinValue) < (float) Helpers.kgToPounds(45)) {
                            rangeBar.setRangePinsByValue(Helpers.kgToPounds(45), Float.valueOf(rightPinValue));
                        }

                        // Pound pins are parsed as integers and converted back, so filters keeps
                        // kilograms.
                        filters.setMin_weight(Helpers.poundsToKg(Integer.valueOf(leftPinValue)));
                        filters.setMax_weight(Helpers.poundsToKg(Integer.valueOf(rightPinValue)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                isEdited = true;

            }
        });

    }

    /**
     * Discards unsaved edits by reloading filters from storage and rebuilds every control from it
     * before making the panel visible.
     */
    public void show() {
        isVisible = true;
        filters = UserHelpers.getUserFilter(activity);
        setupFilterView();
        initList();
        // Runs after setupFilterView. If the switch state changes, this fires its listener, which
        // also sets isEdited.
        viewHolder.activeSwitchCompat.setChecked(filters.getEnabled());


        viewHolder.filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Back from the tag options: the tag list shows the tags picked there, and the other edits
     * not yet confirmed with OK are kept.
     */
    public void showAgain() {
        isVisible = true;
        initList();
        viewHolder.filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the panel; filters and the tag selection stay as they are until the next show().
     */
    public void hidden() {
        isVisible = false;
        viewHolder.filterView.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Flips the ssr flag in filters and repaints its button and texts to match.
     */
    public void ToggleSsrValues() {
        isEdited = true;
        if (filters.getSsr()) {
            filters.setSsr(false);
            SetSsrValues(false);
        } else {
            filters.setSsr(true);
            SetSsrValues(true);
        }
    }

    /**
     * Paints the ssr title and description in one color with the selected icon when on, and in
     * another color with the unselected icon when off. It does not change filters.
     */
    private void SetSsrValues(Boolean flag) {
        if (flag) {
            viewHolder.ssrTextView.setTextColor(Color.parseColor("#f6af26"));
            viewHolder.ssrDescriptionTextView.setTextColor(Color.parseColor("#f6af26"));
            viewHolder.ssrFloatingActionButton.setImageResource(R.drawable.selected_ssr);
        } else {
            viewHolder.ssrTextView.setTextColor(Color.parseColor("#5f5f61"));
            viewHolder.ssrDescriptionTextView.setTextColor(Color.parseColor("#5f5f61"));
            viewHolder.ssrFloatingActionButton.setImageResource(R.drawable.un_selected_ssr);
        }
    }

    /**
     * Flips the photos-only flag in filters and repaints its button and text to match.
     */
    public void TogglePhotoValues() {
        isEdited = true;
        if (filters.getPhotos_only()) {
            filters.setPhotos_only(false);
            SetPhotoValues(false);
        } else {
            filters.setPhotos_only(true);
            SetPhotoValues(true);
        }
    }

    /**
     * Same on/off painting as SetSsrValues for the photo text and button, without touching
     * filters.
     */
    private void SetPhotoValues(Boolean flag) {
        if (flag) {
            viewHolder.photoTextView.setTextColor(Color.parseColor("#f6af26"));
            viewHolder.photoFloatingActionButton.setImageResource(R.drawable.selected_photo);
        } else {
            viewHolder.photoTextView.setTextColor(Color.parseColor("#5f5f61"));
            viewHolder.photoFloatingActionButton.setImageResource(R.drawable.un_selected_photo);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the three buttons registered in the constructor are the ones that
        // reach this.
        switch (v.getId()) {

            case R.id.photoFloatingActionButton:
                TogglePhotoValues();
                break;
            case R.id.ssrFloatingActionButton:
                ToggleSsrValues();
                break;
            case R.id.okActionButton:
                // Without a listener, the OK button does nothing, not even hide the panel.
                if (listener != null) {

                    if (isEdited) {

                        // Drops the last item of row 0, the blank add-button placeholder appended
                        // by updateTagsList, so it is not saved with the tags.
                        if (mDatas.get(0).size() > 0)
                            mDatas.get(0).remove(mDatas.get(0).size() - 1);

                        ArrayList<Integer> corpulences = new ArrayList<>();
                        ArrayList<Integer> communities = new ArrayList<>();
                        ArrayList<Integer> sexualOrientations = new ArrayList<>();
                        ArrayList<Integer> ethnicities = new ArrayList<>();
                        ArrayList<Integer> sexualPreferences = new ArrayList<>();
                        ArrayList<Integer> sexSizes = new ArrayList<>();
                        ArrayList<Integer> circumcisions = new ArrayList<>();
                        try {
                            // Throws if selectedMap has no entry for 0. The catch then leaves all
                            // seven id lists empty, and those empty lists are still saved below.
                            ArrayList<Integer> selectedPositions=new ArrayList<>(selectedMap.get(0));
                            // Positions in selectedMap[0] still match row indexes because the
                            // removed placeholder was last. Example: for the row A, B, blank with
                            // selection {1}, B is marked selected and its id goes into the list
                            // for its type, while A is marked unselected.
                            for(int i=0;i<mDatas.get(0).size();i++){
                                if(selectedPositions.contains(i)){
                                    // Each item's selected flag is rewritten here, so the saved
                                    // tags restore the same selection on the next updateTagsList.
                                    this.mDatas.get(0).get(i).setSelected(true);
                                    // Selected tags are routed by type into the matching filter id
                                    // list.
                                    if (this.mDatas.get(0).get(i).getType() == ProfileProperties.corpulance) {
                                        corpulences.add(this.mDatas.get(0).get(i).getId());
                                    } else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.community) {
                                        communities.add(this.mDatas.get(0).get(i).getId());
                                    }
                                    else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.sexual_orientation) {
                                        sexualOrientations.add(this.mDatas.get(0).get(i).getId());
                                    }
                                    else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.ethnicity) {
                                        ethnicities.add(this.mDatas.get(0).get(i).getId());
                                    }
                                    else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.sexual_preferences) {
                                        sexualPreferences.add(this.mDatas.get(0).get(i).getId());
                                    }
                                    else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.sex_size) {
                                        sexSizes.add(this.mDatas.get(0).get(i).getId());
                                    }
                                    else if (this.mDatas.get(0).get(i).getType() == ProfileProperties.circumcision) {
                                        circumcisions.add(this.mDatas.get(0).get(i).getId());
                                    }
                                }else{
                                    this.mDatas.get(0).get(i).setSelected(false);
                                }
                            }
                        } catch (Exception ex) {

                        }

                        // All seven lists replace the previous ones in filters, so a type with no
                        // selected tag is saved as an empty list.
                        filters.setCorpulence(corpulences);
                        filters.setCommunity(communities);
                        filters.setSexual_orientation(sexualOrientations);
                        filters.setEthnicity(ethnicities);
                        filters.setSexual_preferences(sexualPreferences);
                        filters.setSex_size(sexSizes);
                        filters.setCircumcision(circumcisions);
                        // The tags and the filters are both saved before the listener is told.
                        UserHelpers.setMainTags(activity, mDatas.get(0));
                        UserHelpers.setUserFilters(activity, filters);
                    }

                    // Called whether or not anything was edited; the argument tells the listener
                    // whether anything changed.
                    listener.onHiddenClick(isEdited);
                    hidden();
                }

                break;
        }
    }

    /**
     * Plain holder of active, photo and ssr flags, all false until set.
     */
    public class FilterOptions {
        private boolean isActive = false;
        private boolean photoSelected;
        private boolean ssrSelected;

        public boolean isPhotoSelected() {
            return photoSelected;
        }

        public void setPhotoSelected(boolean photoSelected) {
            this.photoSelected = photoSelected;
        }

        public boolean isSsrSelected() {
            return ssrSelected;
        }

        public void setSsrSelected(boolean ssrSelected) {
            this.ssrSelected = ssrSelected;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }
    }
}
