/*
 * Search filter settings with defaults, turned into a map of request parameters by getFiltersMap.
 * connection_status and favorites_only are sent whenever set, while every other criterion is sent
 * only when enabled is true. Numeric bounds are sent only when narrowed past their default limits,
 * and each trait list only when non-empty, so an untouched filter yields an empty map. The age
 * slider indices and weights are plain state for callers and do not reach the map.
 */
package com.ixdatia.boys.models;

import com.ixdatia.boys.utils.Helpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Filters {

    /**
     * Master switch: when false, getFiltersMap drops photos, ages, body bounds, trait lists,
     * community and ssr.
     */
    private Boolean enabled = false;
    /**
     * Only the value 1 produces a parameter; 0 or any other number sends nothing.
     */
    private Integer connection_status = 0;
    private Boolean favorites_only = false;
    private Boolean photos_only = false;
    /**
     * These default limits double as "no restriction" markers: getFiltersMap omits a bound that
     * sits at or beyond its default.
     */
    private Integer min_age = 18;
    private Integer max_age = 99;
    private Integer min_height = 120;
    private Integer max_height = 220;
    private Integer min_weight = 45;
    private Integer max_weight = 200;

    /**
     * Initialised to -1 and only stored and returned here; getFiltersMap does not read them.
     */
    private int left_age_index = -1;
    private int right_age_index = -1;
    private int ageLabelWeight = -1;
    private int ageRangWeight = -1;

    /**
     * Each list holds selected option codes; an empty list means no restriction.
     */
    private ArrayList<Integer> corpulence = new ArrayList<>();
    private ArrayList<Integer> ethnicity = new ArrayList<>();
    private ArrayList<Integer> hair_color = new ArrayList<>();
    private ArrayList<Integer> hair_type = new ArrayList<>();
    private ArrayList<Integer> eye_color = new ArrayList<>();
    private ArrayList<Integer> hairiness = new ArrayList<>();
    private ArrayList<Integer> beard_type = new ArrayList<>();
    private ArrayList<Integer> sexual_orientation = new ArrayList<>();
    private ArrayList<Integer> sexual_preferences = new ArrayList<>();
    private ArrayList<Integer> sex_size = new ArrayList<>();
    private ArrayList<Integer> circumcision = new ArrayList<>();

    private Boolean ssr = false;

    //community
    private ArrayList<Integer> community = new ArrayList<>();

    /**
     * Builds a new map on every call from the current field values. The boxed fields are unboxed
     * in the comparisons, so they are expected to be non-null.
     */
    public Map<String, String> getFiltersMap() {
        Map<String, String> map = new HashMap<>();

        if (connection_status == 1) {
            map.put("connection_status", "1");
        }

        if (favorites_only) {
            map.put("favorites_only", "1");
        }

        if (enabled) {

            if (photos_only) {
                map.put("photos_only", "1");
            }

            // Ages become birth-date bounds based on the current calendar year, read from the
            // device clock at call time.
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);

            // With current year Y, min_age 25 and max_age 40 give (Y-25)-01-01 and (Y-40)-01-01,
            // so the min_age entry holds the later of the two dates.
            String minAge = (thisYear - min_age) + "-01-01";
            String maxAge = (thisYear - max_age) + "-01-01";

            // Each bound is wrapped in square brackets and sent only when moved inward from its
            // default: min_age 18 sends nothing, while min_age 25 sends [(Y-25)-01-01].
            if (min_age > 18) {
                map.put("min_age", "[" + minAge + "]");
            }

            if (max_age < 99) {
                map.put("max_age", "[" + maxAge + "]");
            }

            // min_height 150 gives [150]; a value of 120 or less gives no key.
            if (min_height > 120) {
                map.put("min_height", "[" + min_height + "]");
            }

            if (max_height < 220) {
                map.put("max_height", "[" + max_height + "]");
            }

            if (min_weight > 45) {
                map.put("min_weight", "[" + min_weight + "]");
            }

            if (max_weight < 200) {
                map.put("max_weight", "[" + max_weight + "]");
            }

            // Helpers.arrayToString serializes each trait list under its own key; since the result
            // is a HashMap, key order is not fixed.
            if (corpulence.size() > 0) {
                map.put("corpulence", Helpers.arrayToString(corpulence));
            }

            if (ethnicity.size() > 0) {
                map.put("ethnicity", Helpers.arrayToString(ethnicity));
            }

            if (hair_color.size() > 0) {
                map.put("hair_color", Helpers.arrayToString(hair_color));
            }

            if (hair_type.size() > 0) {
                map.put("hair_type", Helpers.arrayToString(hair_type));
            }

            if (eye_color.size() > 0) {
                map.put("eye_color", Helpers.arrayToString(eye_color));
            }

            if (hairiness.size() > 0) {
                map.put("hairiness", Helpers.arrayToString(hairiness));
            }

            if (beard_type.size() > 0) {
                map.put("beard_type", Helpers.arrayToString(beard_type));
            }

            if (sexual_orientation.size() > 0) {
                map.put("sexual_orientation", Helpers.arrayToString(sexual_orientation));
            }

            if (sexual_preferences.size() > 0) {
                map.put("sexual_preferences", Helpers.arrayToString(sexual_preferences));
            }

            if (sex_size.size() > 0) {
                map.put("sex_size", Helpers.arrayToString(sex_size));
            }

            if (circumcision.size() > 0) {
                map.put("circumcision", Helpers.arrayToString(circumcision));
            }

            if (community.size() > 0) {
                map.put("community", Helpers.arrayToString(community));
            }

            // ssr is a flag, sent as the literal [1] only when it is true and the filter is
            // enabled.
            if (ssr) {
                map.put("ssr", "[1]");
            }
        }


        return map;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Switching enabled off keeps every other value, so switching it back on restores the previous
     * criteria in the next map.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getFavorites_only() {
        return favorites_only;
    }

    public void setFavorites_only(Boolean favorites_only) {
        this.favorites_only = favorites_only;
    }

    public Boolean getPhotos_only() {
        return photos_only;
    }

    public void setPhotos_only(Boolean photos_only) {
        this.photos_only = photos_only;
    }

    public Integer getConnection_status() {
        return connection_status;
    }

    public void setConnection_status(Integer connection_status) {
        this.connection_status = connection_status;
    }

    public Integer getMin_age() {
        return min_age;
    }

    /**
     * Setters store values without checks: a min_age above max_age is kept, and both bounds are
     * sent as given.
     */
    public void setMin_age(Integer min_age) {
        this.min_age = min_age;
    }

    public Integer getMax_age() {
        return max_age;
    }

    public void setMax_age(Integer max_age) {
        this.max_age = max_age;
    }

    public Integer getMin_height() {
        return min_height;
    }

    public void setMin_height(Integer min_height) {
        this.min_height = min_height;
    }

    public Integer getMax_height() {
        return max_height;
    }

    public void setMax_height(Integer max_height) {
        this.max_height = max_height;
    }

    public Integer getMin_weight() {
        return min_weight;
    }

    public void setMin_weight(Integer min_weight) {
        this.min_weight = min_weight;
    }

    public Integer getMax_weight() {
        return max_weight;
    }

    public void setMax_weight(Integer max_weight) {
        this.max_weight = max_weight;
    }

    /**
     * Getters hand back the live list, so adding codes to it changes what the next getFiltersMap
     * call sends; setters keep the caller's list reference.
     */
    public ArrayList<Integer> getCorpulence() {
        return corpulence;
    }

    public void setCorpulence(ArrayList<Integer> corpulence) {
        this.corpulence = corpulence;
    }

    public ArrayList<Integer> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(ArrayList<Integer> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public ArrayList<Integer> getHair_color() {
        return hair_color;
    }

    public void setHair_color(ArrayList<Integer> hair_color) {
        this.hair_color = hair_color;
    }

    public ArrayList<Integer> getHair_type() {
        return hair_type;
    }

    public void setHair_type(ArrayList<Integer> hair_type) {
        this.hair_type = hair_type;
    }

    public ArrayList<Integer> getEye_color() {
        return eye_color;
    }

    public void setEye_color(ArrayList<Integer> eye_color) {
        this.eye_color = eye_color;
    }

    public ArrayList<Integer> getHairiness() {
        return hairiness;
    }

    public void setHairiness(ArrayList<Integer> hairiness) {
        this.hairiness = hairiness;
    }

    public ArrayList<Integer> getBeard_type() {
        return beard_type;
    }

    public void setBeard_type(ArrayList<Integer> beard_type) {
        this.beard_type = beard_type;
    }

    public ArrayList<Integer> getSexual_orientation() {
        return sexual_orientation;
    }

    public void setSexual_orientation(ArrayList<Integer> sexual_orientation) {
        this.sexual_orientation = sexual_orientation;
    }

    public ArrayList<Integer> getSexual_preferences() {
        return sexual_preferences;
    }

    public void setSexual_preferences(ArrayList<Integer> sexual_preferences) {
        this.sexual_preferences = sexual_preferences;
    }

    public ArrayList<Integer> getSex_size() {
        return sex_size;
    }

    public void setSex_size(ArrayList<Integer> sex_size) {
        this.sex_size = sex_size;
    }

    public ArrayList<Integer> getCircumcision() {
        return circumcision;
    }

    public void setCircumcision(ArrayList<Integer> circumcision) {
        this.circumcision = circumcision;
    }

    public Boolean getSsr() {
        return ssr;
    }

    public void setSsr(Boolean ssr) {
        this.ssr = ssr;
    }

    public ArrayList<Integer> getCommunity() {
        return community;
    }

    public void setCommunity(ArrayList<Integer> community) {
        this.community = community;
    }

    public int getLeft_age_index() {
        return left_age_index;
    }

    public void setLeft_age_index(int left_age_index) {
        this.left_age_index = left_age_index;
    }

    public int getRight_age_index() {
        return right_age_index;
    }

    public void setRight_age_index(int right_age_index) {
        this.right_age_index = right_age_index;
    }

    public int getAgeLabelWeight() {
        return ageLabelWeight;
    }

    public void setAgeLabelWeight(int ageLabelWeight) {
        this.ageLabelWeight = ageLabelWeight;
    }

    public int getAgeRangWeight() {
        return ageRangWeight;
    }

    public void setAgeRangWeight(int ageRangWeight) {
        this.ageRangWeight = ageRangWeight;
    }
}
