/*
 * Adds full-width header rows above a GridView's items. addHeaderView wraps each header in a
 * FrameLayout measured to the grid's inner width and queues it; setAdapter then wraps the given
 * adapter in HeaderAdapter, which reserves one row of cells per header ahead of the real items and
 * shifts each item position by that count. If no header has been added when setAdapter runs, the
 * adapter is passed through unwrapped.
 */
package com.ixdatia.boys.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header takes a whole row: its first cell
 * holds the header, stretched over the row, and the other cells are empty, as tall as the header
 * (the grid starts the next row below the row's last cell). Once a header is added, the adapter
 * set is wrapped, so getAdapter returns a WrapperListAdapter whose positions count the header
 * rows' cells first.
 */
public class HeaderGridView extends GridView {

    /**
     * The FrameLayout rows built by addHeaderView, in order; HeaderAdapter reads this list live,
     * so its size sets how many header rows there are.
     */
    private final List<View> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header row; call it before setAdapter. */
    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forcing the grid's width less its padding makes the header span all columns
                // although the grid offers it only one column's width.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter implements WrapperListAdapter {

        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        private int headerCells() {
            // One row of cells per header; e.g. 2 headers in a 3-column grid take cells 0 to 5.
            // Math.max(1, ...) keeps a column count below 1 from giving zero header cells.
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                int columns = Math.max(1, getNumColumns());
                // Cell p belongs to header p / columns; e.g. with 3 columns cell 3 is header 1
                // itself and cell 4 is one of its empty fillers.
                final View header = headers.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                // Fillers take the header's measured height so the row is as tall as the header
                // and the next row starts below it; they are invisible and built anew on each
                // call.
                View empty = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
                empty.setVisibility(INVISIBLE);
                return empty;
            }
            return wrapped.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // Marking header cells as header/footer type keeps the grid from recycling them into
            // item positions.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not all items are enabled; isEnabled makes header
            // cells unclickable and defers the rest to the wrapped adapter.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
