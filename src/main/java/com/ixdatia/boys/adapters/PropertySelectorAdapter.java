package com.ixdatia.boys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.Helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of checkable property values, supporting single selection or multiple selection
 * with the special "All" (id 83) and "None" (id 9999) items.
 */
public class PropertySelectorAdapter extends ArrayAdapter<PropertyValueItem> {

  // Context of the current application
  Context context;

  // List of the items to be displayed
  List<PropertyValueItem> itemList;

  // If multiple selections are allowed
  Boolean multipleSelections = false;

  public PropertySelectorAdapter(Context context, List<PropertyValueItem> listItems, Boolean multiple) {
    super(context, R.layout.row_property_value, listItems);
    this.context = context;
    this.itemList = listItems;
    this.multipleSelections = multiple;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ItemHolder holder;
    View rowView = view;

    // The selection state lives in the PropertyValueItem objects, so the checkbox is reset from
    // the item on every bind, including recycled rows.
    PropertyValueItem dItem = itemList.get(position);

    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      holder = new ItemHolder();

      rowView = inflater.inflate(R.layout.row_property_value, parent, false);

      holder.ItemName = (TextView) rowView.findViewById(R.id.property_value_name);
      holder.row = (RelativeLayout) rowView.findViewById(R.id.row);
      holder.cb = (CheckBox) rowView.findViewById(R.id.checkbox);

      rowView.setTag(holder);
    } else {
      holder = (ItemHolder) rowView.getTag();
    }

    holder.cb.setChecked(dItem.isSelected());
    holder.ItemName.setText(dItem.getItemName());

    return rowView;
  }

  /**
   * Changes only the item state; the caller must refresh the list afterwards to show it.
   */
  public void toggleItem(int position) {
    if (!multipleSelections) {
      // Only one selection allowed
      for (PropertyValueItem item: itemList ) {
        item.setSelected(false);
      }
      // In single mode every item is cleared before the toggle, so tapping the selected item
      // leaves nothing selected.
      itemList.get(position).toggle();
    } else {
      // Multiple selections allowed
      // 83 is the "All" item
      // 9999 is the "None" item
      if (itemList.get(position).getId() == 83) {
        // Is "All"

        // If "All" is already selected, deselects all items, if not, selects all items but "None"
        if (itemList.get(position).isSelected()) {
          for (PropertyValueItem item: itemList ) {
            item.setSelected(false);
          }
        } else {
          for (PropertyValueItem item: itemList ) {
            item.setSelected(item.getId() != 9999);
          }
        }
      } else if (itemList.get(position).getId() == 9999) {
        // Is "None"

        // If "None" is already selected, do nothing, if not, unselects other items
        if (!itemList.get(position).isSelected()) {
          for (PropertyValueItem item: itemList ) {
            item.setSelected(false);
          }
          itemList.get(position).setSelected(true);
        }
      } else {
        // Isn't "All" or "None"

        if (itemList.get(position).isSelected()) {
          // Deselect the "All" item
          for (int i = itemList.size()-1; i >= 0; i--) {
            if (itemList.get(i).getId() == 83) {
              itemList.get(i).setSelected(false);
              break;
            }
          }
        }  else {
          // Deselect the "None" item
          for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId() == 9999) {
              itemList.get(i).setSelected(false);
              break;
            }
          }
        }
        // Just toggle normal item
        itemList.get(position).toggle();

        // Validates if after toggling, "All" should be selected
        if (Helpers.propertyListContains(itemList, 83) && (itemList.size() - 1 - (Helpers.propertyListContains(itemList, 9999) ? 1 : 0)) == getAllSelectedIds().size()) {
          for (int i = itemList.size()-1; i >= 0; i--) {
            if (itemList.get(i).getId() == 83) {
              itemList.get(i).setSelected(true);
              break;
            }
          }
        }
        // Validates if after toggling, "None" should be selected
        if (Helpers.propertyListContains(itemList, 9999) && (getAllSelectedIds().size() == 0)) {
          for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId() == 9999) {
              itemList.get(i).setSelected(true);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Obtain the ids of the elements that are selected, in case of multiple selection
   * @return The ids of the values that are selected, in case of multiple selection
   */
  public ArrayList<Integer> getAllSelectedIds() {
    ArrayList<Integer> ret = new ArrayList();
    for(int i = 0; i < itemList.size(); i++){
      if(itemList.get(i).isSelected()){
        ret.add(itemList.get(i).getId());
      }
    }

    return ret;
  }

  /**
   * Obtain the selected items
   * @return The items selected from the list
   */
  public ArrayList<PropertyValueItem> getAllSelected() {
    ArrayList<PropertyValueItem> ret = new ArrayList();
    for(int i = 0; i < itemList.size(); i++){
      if(itemList.get(i).isSelected()){
        ret.add(itemList.get(i));
      }
    }

    return ret;
  }

  /**
   * Class to hold the information of the view
   */
  private static class ItemHolder {
    TextView ItemName;
    CheckBox cb;
    RelativeLayout row;
  }
}
