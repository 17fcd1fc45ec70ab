/*
 * Runs a panel of seven multi-choice lists (corpulence, ethnicity, sexual orientation, sexual
 * preferences, sex size, community, circumcision) whose checked items come from the user's stored
 * main tags and are written back to them. Each init method reads UserHelpers.getMainTags, keeps
 * the ids of its own type and gives them, together with a fixed item group, to a new TestAdapter.
 * show rebuilds all seven lists from storage and swaps this panel in for the FilterView. hidden
 * gathers every adapter's selected ids into one list, stores it, adds four of the groups as Batch
 * user tags and hands control back to the FilterView. setFilterView must be called before show or
 * hidden, since both call into the FilterView.
 */
package com.ixdatia.boys.views;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.batch.android.Batch;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.TestAdapter;
import com.ixdatia.boys.interfaces.FilterListener;
import com.ixdatia.boys.models.ProfileProperties;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PropertyIdsHelper;
import com.ixdatia.boys.utils.UserHelpers;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionsView implements View.OnClickListener {

    /**
     * Built once in the constructor. Every label, list and the OK button used below come from it.
     */
    ViewHolder viewHolder;
    /**
     * Read only in onClick, where a null listener makes the click do nothing.
     */
    FilterListener listener;
    Activity activity;
    /**
     * Each init method replaces its adapter with a new one. hidden therefore always reads the
     * adapters built by the latest show, or by the constructor if show has not run yet.
     */
    TestAdapter sexSizeAdapter, communityAdapter, circumcisionAdapter, corpulenceAdapter, sexualOrientationAdapter, ethnicityAdapter, sexualPreferencesAdapter;
    /**
     * Passed to the listener in onClick. Nothing in this class changes it from false.
     */
    boolean isEdited = false;
    /**
     * The FilterView is hidden while this panel shows. When the panel closes, the FilterView
     * refreshes its tags, may be marked edited, and is shown again.
     */
    private FilterView filterView;

    public FilterOptionsView(Activity activity, View v) {
        this.activity = activity;
        viewHolder = new ViewHolder(v);
        // The panel starts hidden; only show makes it visible.
        viewHolder.filterOptionsView.setVisibility(View.GONE);

        // The floating OK button saves and closes through hidden directly, without notifying
        // listener.
        viewHolder.optionsOkActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden();
            }
        });

        // Each label text is looked up by its property key, so the labels follow whatever
        // IdsHelpers returns for the current activity.
        viewHolder.corpulanceTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "corpulence"));
        viewHolder.ethnicityTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "ethnicity"));
        viewHolder.sexualOrientationTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "sexual_orientation"));
        viewHolder.sexualPreferencesTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "sexual_preferences"));
        viewHolder.sexSizeTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "sex_size"));
        viewHolder.circumcisionTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "circumcision"));
        viewHolder.communityTextView.setText(IdsHelpers.getPropertyNameFromID(activity, "community"));
        // The seven init calls are independent, because each reads storage on its own; their order
        // does not matter.
        initCorpulenceList();
        initEthnicityList();
        initSexualOrientationList();
        initSexualPreferencesList();
        initSexSizeList();
        initCommunityList();
        initCircumcisionList();

    }
    /**
     * Collects the ids of stored main tags whose type is corpulence; for example, stored tags [id
     * 3 corpulence, id 8 ethnicity] give [3]. A null tag list leaves the id list empty, so nothing
     * is preselected.
     */
    public void initCorpulenceList(){
        ArrayList<Integer> Corpulence = new ArrayList<>();
        List<PropertyValueItem> corp = UserHelpers.getMainTags(activity);
        if (corp != null) {
            for (PropertyValueItem s : corp) {
                if (s.getType() == ProfileProperties.corpulance)
                    Corpulence.add(s.getId());
            }
        }
        corpulenceAdapter = new TestAdapter(activity,generateCorpulence(),Corpulence);
        viewHolder.corpulenceListView.setAdapter(corpulenceAdapter);
    }
    /**
     * Reads from the current adapter, which exists once the constructor has run
     * initCorpulenceList.
     */
    public List<PropertyValueItem> getSelectedCorpulence(){
        return corpulenceAdapter.getSelectedItems();
    }
    /**
     * Returns a single group holding ids 1 to 6, each checked when the stored corpulence ids
     * contain it; stored ids [2, 5] check items 2 and 5 only. Storage is read again here instead
     * of reusing the list built in initCorpulenceList.
     */
    public List<List<PropertyValueItem>> generateCorpulence(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> Corpulence = new ArrayList<>();
        List<PropertyValueItem> corp = UserHelpers.getMainTags(activity);
        if (corp != null) {
            for (PropertyValueItem s : corp) {
                if (s.getType() == ProfileProperties.corpulance)
                    Corpulence.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(1, activity, Helpers.listContains(Corpulence,1),ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(2, activity, Helpers.listContains(Corpulence,2), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(3, activity, Helpers.listContains(Corpulence,3), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(4, activity, Helpers.listContains(Corpulence,4), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(5, activity, Helpers.listContains(Corpulence,5), ProfileProperties.corpulance));
        itemData.add(new PropertyValueItem(6, activity, Helpers.listContains(Corpulence,6), ProfileProperties.corpulance));
        data.add(itemData);
        return data;
    }

    /**
     * Same pattern as initCorpulenceList, keeping only the stored tags of type ethnicity.
     */
    public void initEthnicityList(){
        ArrayList<Integer> Ethnicity = new ArrayList<>();
        List<PropertyValueItem> Ethni = UserHelpers.getMainTags(activity);
        if (Ethni != null) {
            for (PropertyValueItem s : Ethni) {
                if (s.getType() == ProfileProperties.ethnicity)
                    Ethnicity.add(s.getId());
            }
        }
        ethnicityAdapter = new TestAdapter(activity,generateEthnicity(),Ethnicity);
        viewHolder.ethnicityListView.setAdapter(ethnicityAdapter);

    }

    public List<PropertyValueItem> getSelectedEthnicity(){
        return ethnicityAdapter.getSelectedItems();
    }

    /**
     * A single group of the eight ethnicity ids 7 to 14, each checked when the stored ethnicity
     * ids contain it.
     */
    public List<List<PropertyValueItem>> generateEthnicity(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> Ethnicity = new ArrayList<>();
        List<PropertyValueItem> Ethni = UserHelpers.getMainTags(activity);
        if (Ethni != null) {
            for (PropertyValueItem s : Ethni) {
                if (s.getType() == ProfileProperties.ethnicity)
                    Ethnicity.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(7, activity, Helpers.listContains(Ethnicity,7),ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(8, activity, Helpers.listContains(Ethnicity,8), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(9, activity, Helpers.listContains(Ethnicity,9), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(10, activity, Helpers.listContains(Ethnicity,10), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(11, activity, Helpers.listContains(Ethnicity,11), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(12, activity, Helpers.listContains(Ethnicity,12), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(13, activity, Helpers.listContains(Ethnicity,13), ProfileProperties.ethnicity));
        itemData.add(new PropertyValueItem(14, activity, Helpers.listContains(Ethnicity,14), ProfileProperties.ethnicity));
        data.add(itemData);
        return data;
    }

    /**
     * The local named selfpreferences holds sexual orientation ids here, not preference ids.
     */
    public void initSexualOrientationList(){
        ArrayList<Integer> selfpreferences = new ArrayList<>();
        List<PropertyValueItem> sexorient = UserHelpers.getMainTags(activity);
        if (sexorient != null) {
            for (PropertyValueItem s : sexorient) {
                if (s.getType() == ProfileProperties.sexual_orientation)
                    selfpreferences.add(s.getId());
            }
        }
        sexualOrientationAdapter = new TestAdapter(activity,generateSexualOrientationList(),selfpreferences);
        viewHolder.sexualOrientationListView.setAdapter(sexualOrientationAdapter);
    }

    public List<PropertyValueItem> getSelectedSexualOrientationList(){
        return  sexualOrientationAdapter.getSelectedItems();
    }

    /**
     * A single group of ids 15 to 17, checked against the stored sexual orientation ids.
     */
    public List<List<PropertyValueItem>> generateSexualOrientationList(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> selfpreferences = new ArrayList<>();
        List<PropertyValueItem> sexorient = UserHelpers.getMainTags(activity);
        if (sexorient != null) {
            for (PropertyValueItem s : sexorient) {
                if (s.getType() == ProfileProperties.sexual_orientation)
                    selfpreferences.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(15, activity, Helpers.listContains(selfpreferences,15),ProfileProperties.sexual_orientation));
        itemData.add(new PropertyValueItem(16, activity, Helpers.listContains(selfpreferences,16), ProfileProperties.sexual_orientation));
        itemData.add(new PropertyValueItem(17, activity, Helpers.listContains(selfpreferences,17), ProfileProperties.sexual_orientation));
        data.add(itemData);
        return data;
    }

    /**
     * Rebuilds all seven adapters from storage, so the lists show the last saved state and drop
     * any unsaved checks. It then hides the FilterView and reveals this panel. A
     * NullPointerException is thrown if setFilterView has not been called.
     */
    public void show(){
        initCorpulenceList();
        initEthnicityList();
        initSexualOrientationList();
        initSexualPreferencesList();
        initSexSizeList();
        initCommunityList();
        initCircumcisionList();
        getFilterView().hidden();
        viewHolder.filterOptionsView.setVisibility(View.VISIBLE);
    }
    /**
     * Collects the selections of the seven lists and stores them as the full main-tag list; only
     * corpulence, sexual orientation, community and ethnicity are also sent as Batch tags.
     */
    public void hidden(){
        // A single list filled group by group that replaces all stored main tags. Each entry is
        // marked selected and typed by the adapter it came from; for example, corpulence [2] and
        // ethnicity [9, 10] give three entries.
        List<PropertyValueItem> selfpreferences = new ArrayList<>();
        for (int i = 0; i < corpulenceAdapter.getSelectedId().size(); i++) {
            selfpreferences.add(new PropertyValueItem(corpulenceAdapter.getSelectedId().get(i), activity, true, ProfileProperties.corpulance));
        }
        // Each selected id is converted to a name through PropertyIdsHelper and added as a Batch
        // user tag under bodytype_preferences, with one save per tag. This method only adds tags
        // and removes none.
        if (corpulenceAdapter.getSelectedId() != null) {
            for (Integer x : corpulenceAdapter.getSelectedId()) {
                Batch.User.editor().addTag("bodytype_preferences", PropertyIdsHelper.getPropertyNameFromID(activity, x)).save();
            }
        }

        // Sexual orientation selections are tagged under the collection selected_selfpreferences.
        if (sexualOrientationAdapter.getSelectedId() != null) {
            for (Integer x : sexualOrientationAdapter.getSelectedId()) {
                Batch.User.editor().addTag("selected_selfpreferences", PropertyIdsHelper.getPropertyNameFromID(activity, x)).save();
            }
        }

        for (int i = 0; i < sexualOrientationAdapter.getSelectedId().size(); i++) {
            selfpreferences.add(new PropertyValueItem(sexualOrientationAdapter.getSelectedId().get(i), activity, true, ProfileProperties.sexual_orientation));
        }

        // Community selections are tagged under community_preferences, one save per id.
        if (communityAdapter.getSelectedId() != null) {
            for (Integer x : communityAdapter.getSelectedId()) {
                Batch.User.editor().addTag("community_preferences", PropertyIdsHelper.getPropertyNameFromID(activity, x)).save();
            }
        }

        for (int i = 0; i < communityAdapter.getSelectedId().size(); i++) {
            selfpreferences.add(new PropertyValueItem(communityAdapter.getSelectedId().get(i), activity, true, ProfileProperties.community));
        }

        // Ethnicity selections are tagged under ethnicity_preferences.
        if (ethnicityAdapter.getSelectedId() != null) {
            for (Integer x : ethnicityAdapter.getSelectedId()) {
                Batch.User.editor().addTag("ethnicity_preferences", PropertyIdsHelper.getPropertyNameFromID(activity, x)).save();
            }
        }

        for (int i = 0; i < ethnicityAdapter.getSelectedId().size(); i++) {
            selfpreferences.add(new PropertyValueItem(ethnicityAdapter.getSelectedId().get(i), activity, true, ProfileProperties.ethnicity));
        }

        // The remaining three groups are stored only and are not sent as Batch tags.
        for (Integer x : sexualPreferencesAdapter.getSelectedId()) {
            selfpreferences.add(new PropertyValueItem(x, activity, true, ProfileProperties.sexual_preferences));
        }

        for (Integer x : sexSizeAdapter.getSelectedId()) {
            selfpreferences.add(new PropertyValueItem(x, activity, true, ProfileProperties.sex_size));
        }

        for (Integer x : circumcisionAdapter.getSelectedId()) {
            selfpreferences.add(new PropertyValueItem(x, activity, true, ProfileProperties.circumcision));
        }
        // Any exception from storing is caught and ignored, so the FilterView is still refreshed
        // and the panel still closes.
        try {
            UserHelpers.setMainTags(activity, selfpreferences);
        } catch (Exception ex) {
        }
        // Runs after the write, so the FilterView can see the tags just stored. It uses the field
        // directly, unlike the getFilterView calls elsewhere.
        filterView.updateTagsList();
        // The FilterView is marked edited if any one of the seven adapters reports an edit.
        // Nothing here sets that mark back to false.
        if (corpulenceAdapter.isEdited || sexualOrientationAdapter.isEdited || communityAdapter.isEdited || ethnicityAdapter.isEdited
                || sexualPreferencesAdapter.isEdited || sexSizeAdapter.isEdited || circumcisionAdapter.isEdited) {
            filterView.setIsEdited(true);
        }
        // Reverses show: the FilterView comes back and this panel goes away.
        getFilterView().showAgain();
        viewHolder.filterOptionsView.setVisibility(View.GONE);
    }

    /**
     * Acts only on a view whose id is okActionButton. With a listener set, it reports isEdited
     * first and then saves and closes through hidden. Any other id, or a null listener, does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okActionButton:
                if (listener != null) {
                    listener.onHiddenClick(isEdited);
                    hidden();
                }
                break;
        }
    }

    public FilterView getFilterView() {
        return filterView;
    }

    /**
     * Only stores the reference. It must run before show or hidden, both of which call into the
     * FilterView.
     */
    public void setFilterView(FilterView filterView) {
        this.filterView = filterView;
    }

    /**
     * Fields are filled by ButterKnife from layout ids.
     */
    static class ViewHolder {
        @BindView(R.id.filterOptionsView)
        RelativeLayout filterOptionsView;
        @BindView(R.id.optionsOkActionButton)
        FloatingActionButton optionsOkActionButton;
        @BindView(R.id.sexSizeTextView)
        TextView sexSizeTextView;
        @BindView(R.id.sexSizeListView)
        ListView sexSizeListView;
        @BindView(R.id.circumcisionTextView)
        TextView circumcisionTextView;
        @BindView(R.id.circumcisionListView)
        ListView circumcisionListView;
        @BindView(R.id.communityTextView)
        TextView communityTextView;
        @BindView(R.id.communityListView)
        ListView communityListView;
        @BindView(R.id.corpulanceTextView)
        TextView corpulanceTextView;
        @BindView(R.id.corpulenceListView)
        ListView corpulenceListView;
        @BindView(R.id.ethnicityTextView)
        TextView ethnicityTextView;
        @BindView(R.id.ethnicityListView)
        ListView ethnicityListView;
        @BindView(R.id.sexualOrientationTextView)
        TextView sexualOrientationTextView;
        @BindView(R.id.sexualOrientationListView)
        ListView sexualOrientationListView;
        @BindView(R.id.sexualPreferencesTextView)
        TextView sexualPreferencesTextView;
        @BindView(R.id.sexualPreferencesListView)
        ListView sexualPreferencesListView;


        /**
         * ButterKnife.bind fills every annotated field first, and the listener set below needs
         * filterOptionsView to be bound.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // An empty click handler makes the panel clickable, so taps on its background are
            // consumed instead of reaching views beneath it.
            filterOptionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Do nothing 
                }
            });
        }
    }
    /**
     * Keeps the ids of stored main tags of type sexual preferences and preselects them in a new
     * adapter.
     */
    public void initSexualPreferencesList(){
        ArrayList<Integer> selfpreferences = new ArrayList<>();
        List<PropertyValueItem> sexref = UserHelpers.getMainTags(activity);
        if (sexref != null) {
            for (PropertyValueItem s : sexref) {
                if (s.getType() == ProfileProperties.sexual_preferences)
                    selfpreferences.add(s.getId());
            }
        }
        sexualPreferencesAdapter = new TestAdapter(activity,generateSexualPreferencesList(),selfpreferences);
        viewHolder.sexualPreferencesListView.setAdapter(sexualPreferencesAdapter);
    }

    public List<PropertyValueItem> getSelectedSexualPreferencesList(){
        return sexualPreferencesAdapter.getSelectedItems();
    }

    /**
     * A single group of ids 18 to 23, each checked when the stored sexual preference ids contain
     * it.
     */
    public List<List<PropertyValueItem>> generateSexualPreferencesList(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> selfpreferences = new ArrayList<>();
        List<PropertyValueItem> sexref = UserHelpers.getMainTags(activity);
        if (sexref != null) {
            for (PropertyValueItem s : sexref) {
                if (s.getType() == ProfileProperties.sexual_preferences)
                    selfpreferences.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(18, activity, Helpers.listContains(selfpreferences,18),ProfileProperties.sexual_preferences));
        itemData.add(new PropertyValueItem(19, activity, Helpers.listContains(selfpreferences,19), ProfileProperties.sexual_preferences));
        itemData.add(new PropertyValueItem(20, activity, Helpers.listContains(selfpreferences,20), ProfileProperties.sexual_preferences));
        itemData.add(new PropertyValueItem(21, activity, Helpers.listContains(selfpreferences,21), ProfileProperties.sexual_preferences));
        itemData.add(new PropertyValueItem(22, activity, Helpers.listContains(selfpreferences,22), ProfileProperties.sexual_preferences));
        itemData.add(new PropertyValueItem(23, activity, Helpers.listContains(selfpreferences,23), ProfileProperties.sexual_preferences));
        data.add(itemData);

        return data;
    }

    /**
     * Keeps the stored circumcision ids and preselects them in a new adapter for the circumcision
     * list.
     */
    public void initCircumcisionList(){
        ArrayList<Integer> Circumcision = new ArrayList<>();
        List<PropertyValueItem> Circ = UserHelpers.getMainTags(activity);
        if (Circ != null) {
            for (PropertyValueItem s : Circ) {
                if (s.getType() == ProfileProperties.circumcision)
                    Circumcision.add(s.getId());
            }
        }
        circumcisionAdapter = new TestAdapter(activity,generateCircumcision(),Circumcision);
        viewHolder.circumcisionListView.setAdapter(circumcisionAdapter);
    }

    public List<PropertyValueItem> getSelectedCircumcisionList(){
        return circumcisionAdapter.getSelectedItems();
    }

    /**
     * A single group of only two items, ids 29 and 30, checked against the stored circumcision
     * ids.
     */
    public List<List<PropertyValueItem>> generateCircumcision(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> Circumcision = new ArrayList<>();
        List<PropertyValueItem> Circ = UserHelpers.getMainTags(activity);
        if (Circ != null) {
            for (PropertyValueItem s : Circ) {
                if (s.getType() == ProfileProperties.circumcision)
                    Circumcision.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(29, activity, Helpers.listContains(Circumcision,29),ProfileProperties.circumcision));
        itemData.add(new PropertyValueItem(30, activity, Helpers.listContains(Circumcision,30), ProfileProperties.circumcision));
        data.add(itemData);
        return data;
    }

    /**
     * Keeps the stored sex size ids and preselects them in a new adapter for the sex size list.
     */
    public void initSexSizeList(){
        ArrayList<Integer> sexsize = new ArrayList<>();
        List<PropertyValueItem> sexSiz = UserHelpers.getMainTags(activity);
        if (sexSiz != null) {
            for (PropertyValueItem s : sexSiz) {
                if (s.getType() == ProfileProperties.sex_size)
                    sexsize.add(s.getId());
            }
        }
        sexSizeAdapter = new TestAdapter(activity,generateSexSizeList(),sexsize);
        viewHolder.sexSizeListView.setAdapter(sexSizeAdapter);
    }

    public List<PropertyValueItem> getSelectedSexSizeList(){
        return sexSizeAdapter.getSelectedItems();
    }

    /**
     * A single group of ids 24 to 28, each checked when the stored sex size ids contain it.
     */
    public List<List<PropertyValueItem>> generateSexSizeList(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> sexsize = new ArrayList<>();
        List<PropertyValueItem> sexSiz = UserHelpers.getMainTags(activity);
        if (sexSiz != null) {
            for (PropertyValueItem s : sexSiz) {
                if (s.getType() == ProfileProperties.sex_size)
                    sexsize.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(24, activity, Helpers.listContains(sexsize,24),ProfileProperties.sex_size));
        itemData.add(new PropertyValueItem(25, activity, Helpers.listContains(sexsize,25), ProfileProperties.sex_size));
        itemData.add(new PropertyValueItem(26, activity, Helpers.listContains(sexsize,26), ProfileProperties.sex_size));
        itemData.add(new PropertyValueItem(27, activity, Helpers.listContains(sexsize,27), ProfileProperties.sex_size));
        itemData.add(new PropertyValueItem(28, activity, Helpers.listContains(sexsize,28), ProfileProperties.sex_size));
        data.add(itemData);
        return data;
    }
    /**
     * Keeps the stored community ids and preselects them in a new adapter for the community list.
     */
    public void initCommunityList(){
        ArrayList<Integer> Community = new ArrayList<>();
        List<PropertyValueItem> Commun = UserHelpers.getMainTags(activity);
        if (Commun != null) {
            for (PropertyValueItem s : Commun) {
                if (s.getType() == ProfileProperties.community)
                    Community.add(s.getId());
            }
        }
        communityAdapter = new TestAdapter(activity,generateCommunity(),Community);
        viewHolder.communityListView.setAdapter(communityAdapter);
    }
    public List<PropertyValueItem> getSelectedCommunityList(){
        return communityAdapter.getSelectedItems();
    }

    /**
     * A single group of eighteen items, ids 36 to 50 and then 52 to 54, each checked when the
     * stored community ids contain it.
     */
    public List<List<PropertyValueItem>> generateCommunity(){
        List<List<PropertyValueItem>>data = new ArrayList<>();
        ArrayList<Integer> Community = new ArrayList<>();
        List<PropertyValueItem> Commun = UserHelpers.getMainTags(activity);
        if (Commun != null) {
            for (PropertyValueItem s : Commun) {
                if (s.getType() == ProfileProperties.community)
                    Community.add(s.getId());
            }
        }
        List<PropertyValueItem>itemData = new ArrayList<>();
        itemData.add(new PropertyValueItem(36, activity, Helpers.listContains(Community,36),ProfileProperties.community));
        itemData.add(new PropertyValueItem(37, activity, Helpers.listContains(Community,37), ProfileProperties.community));
        itemData.add(new PropertyValueItem(38, activity, Helpers.listContains(Community,38), ProfileProperties.community));
        itemData.add(new PropertyValueItem(39, activity, Helpers.listContains(Community,39), ProfileProperties.community));
        itemData.add(new PropertyValueItem(40, activity, Helpers.listContains(Community,40), ProfileProperties.community));
        itemData.add(new PropertyValueItem(41, activity, Helpers.listContains(Community,41), ProfileProperties.community));
        itemData.add(new PropertyValueItem(42, activity, Helpers.listContains(Community,42), ProfileProperties.community));
        itemData.add(new PropertyValueItem(43, activity, Helpers.listContains(Community,43), ProfileProperties.community));
        itemData.add(new PropertyValueItem(44, activity, Helpers.listContains(Community,44), ProfileProperties.community));
        itemData.add(new PropertyValueItem(45, activity, Helpers.listContains(Community,45), ProfileProperties.community));
        itemData.add(new PropertyValueItem(46, activity, Helpers.listContains(Community,46), ProfileProperties.community));
        itemData.add(new PropertyValueItem(47, activity, Helpers.listContains(Community,47), ProfileProperties.community));
        itemData.add(new PropertyValueItem(48, activity, Helpers.listContains(Community,48), ProfileProperties.community));
        itemData.add(new PropertyValueItem(49, activity, Helpers.listContains(Community,49), ProfileProperties.community));
        itemData.add(new PropertyValueItem(50, activity, Helpers.listContains(Community,50), ProfileProperties.community));
        itemData.add(new PropertyValueItem(52, activity, Helpers.listContains(Community,52), ProfileProperties.community));
        itemData.add(new PropertyValueItem(53, activity, Helpers.listContains(Community,53), ProfileProperties.community));
        itemData.add(new PropertyValueItem(54, activity, Helpers.listContains(Community,54), ProfileProperties.community));

        data.add(itemData);
        return data;
    }

}
