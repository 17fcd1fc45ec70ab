/*
 * Renders every row of property values as checkable tags and records the checked positions in one
 * set that all rows share. The constructor converts ids into positions against the first row.
 * Later selection events overwrite that set and mark the adapter edited. The getters turn
 * positions back into ids or items of that first row.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.models.PropertyValueItem;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestAdapter extends CommonAdapter<List<PropertyValueItem>> {

    /**
     * Stores positions in the first row, not ids, and is swapped for the library's set on each
     * change.
     */
    Set<Integer> selectedItems = new HashSet<>();
    List<List<PropertyValueItem>> data;
    /**
     * Public, so callers can see whether the user touched the selection.
     */
    public boolean isEdited;

    /**
     * Requires a non-empty data list. Example: ids 3, 5, 8 in row 0 and selectedId [3] give
     * positions {0}.
     */
    public TestAdapter(Context context, List<List<PropertyValueItem>> data, ArrayList<Integer> selectedId) {
        super(context, R.layout.orange_item, data);
        this.data=data;
        for(int i=0;i<data.get(0).size();i++){
            if(selectedId.contains(data.get(0).get(i).getId())){
                selectedItems.add(i);
            }
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, List<PropertyValueItem> strings) {

        final TagFlowLayout tagFlowLayout = viewHolder.getView(R.id.id_tagflowlayout);
        TagAdapter<PropertyValueItem> tagAdapter = new TagAdapter<PropertyValueItem>(strings) {

            @Override
            public View getView(FlowLayout parent, int position, PropertyValueItem o) {
                View vies=mInflater.inflate(R.layout.orange_filter_item, parent, false);
                ((TextView)vies).setText(o.getItemName());
                return vies;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // Restores the shared selection each time a row is bound.
        tagAdapter.setSelectedList(selectedItems);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                isEdited=true;
                selectedItems=selectPosSet;
            }
        });
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }


    public Set<Integer> getSelectedPositions(){
        return selectedItems;
    }
    /**
     * The output follows first-row order: positions {1, 0} over ids 3, 5, 8 give [3, 5]. Errors
     * such as empty data are swallowed, and the ids collected so far are returned.
     */
    public ArrayList<Integer> getSelectedId(){
        ArrayList<Integer> selectedValues=new ArrayList<>();
        try{
            ArrayList<Integer> list = new ArrayList<>(selectedItems);
            for(int i=0;i<data.get(0).size();i++){
                if(list.contains(i)) {
                    selectedValues.add(data.get(0).get(i).getId());
                }
            }
        }catch (Exception e){
        }
        return selectedValues;
    }


    /**
     * Without a try block, empty data makes data.get(0) throw.
     */
    public List<PropertyValueItem> getSelectedItems(){
        List<PropertyValueItem> result=new ArrayList<>();
        for(int i=0;i<data.get(0).size();i++){
            if(selectedItems.contains(i)) {
                result.add(data.get(0).get(i));
            }
        }
        return result;
    }

}
