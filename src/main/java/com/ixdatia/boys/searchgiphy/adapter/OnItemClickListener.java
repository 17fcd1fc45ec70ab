/*
 * Callback for list item clicks, passing the view, typed holder and position.
 */
package com.ixdatia.boys.searchgiphy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener<T extends RecyclerView.ViewHolder> {
    void onItemClick(View view, T holder, int position);
}
