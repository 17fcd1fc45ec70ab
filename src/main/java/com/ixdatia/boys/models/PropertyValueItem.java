/*
 * Selectable list entry that pairs a property id with a display name, a selected flag and,
 * optionally, the ProfileProperties category it belongs to. The name comes from
 * PropertyIdsHelper.getPropertyNameFromID unless one is passed in.
 */
package com.ixdatia.boys.models;

import android.content.Context;

import com.ixdatia.boys.utils.PropertyIdsHelper;

public class PropertyValueItem {
    String itemName;
    /**
     * This flag is boxed. The no-argument constructor leaves it null, and toggle throws when it
     * unboxes that null.
     */
    Boolean isSelected;
    public ProfileProperties type;

    Integer id;
    /**
     * Leaves every field null, so set the selected flag before calling toggle.
     */
    public PropertyValueItem() {
    }

    public PropertyValueItem(Integer id, Context context, Boolean isSelected) {
        this.id = id;
        this.isSelected = isSelected;
        itemName = PropertyIdsHelper.getPropertyNameFromID(context, id);
    }

    /**
     * Uses the given name instead of looking it up, and leaves type null.
     */
    public PropertyValueItem(Integer id, Context context, Boolean isSelected, String itemName) {
        this.id = id;
        this.isSelected = isSelected;
        this.itemName = itemName;
    }

    public PropertyValueItem(Integer id, Context context, Boolean isSelected, ProfileProperties type) {
        this.id = id;
        this.isSelected = isSelected;
        this.type = type;
        itemName = PropertyIdsHelper.getPropertyNameFromID(context, id);
    }

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Flips the selected flag. isSelected must be non-null.
     */
    public void toggle() {
        if (isSelected)
            isSelected = false;
        else
            isSelected = true;
    }

    public ProfileProperties getType() {
        return type;
    }

    public void setType(ProfileProperties type) {
        this.type = type;
    }
}
