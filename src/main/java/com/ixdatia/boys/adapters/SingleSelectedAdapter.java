/*
 * Shows each row of property values as a flow of selectable tags, and keeps the selected tag
 * positions in one set that every row shares. The constructor turns the given ids into positions
 * within the first row. convert restores that set on each bound row and replaces it when the user
 * changes the selection. The getters map positions back through the first row only.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.interfaces.FilterListener;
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

public class SingleSelectedAdapter extends CommonAdapter<List<PropertyValueItem>> {

    /**
     * Holds positions within the first row, not ids. Each select event replaces the whole set.
     */
    Set<Integer> selectedItems = new HashSet<>();
    List<List<PropertyValueItem>> data;
    /**
     * Becomes true once the user changes any selection.
     */
    boolean isEdited;
    FilterListener listener;

    /**
     * data must hold at least one row, because data.get(0) is read here. Example: first-row ids 7,
     * 9, 12 with selectedId [9, 12] give positions {1, 2}.
     */
    public SingleSelectedAdapter(Context context, List<List<PropertyValueItem>> data, ArrayList<Integer> selectedId, FilterListener listener) {
        super(context, R.layout.red_item, data);
        this.data=data;
        this.listener=listener;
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
                View vies=mInflater.inflate(R.layout.red_filter_item, parent, false);
                ((TextView)vies).setText(o.getItemName());
                return vies;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // Applied on every bind, so a reused row view shows the current selection.
        tagAdapter.setSelectedList(selectedItems);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if(listener!=null){
                    // The listener receives true on each selection change, before the new set is
                    // stored.
                    listener.onHiddenClick(true);
                }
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
     * Ids come out in first-row order, not set order: positions {2, 1} over ids 7, 9, 12 give [9,
     * 12]. An exception, such as empty data, returns the ids gathered up to that point.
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
     * There is no try block here, so empty data throws instead of giving an empty list.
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
