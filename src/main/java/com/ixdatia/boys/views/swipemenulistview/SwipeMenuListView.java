/*
 * Adds swipe-to-reveal menus to list rows. setAdapter wraps the adapter in MenuAdapter, which puts
 * each item view into a RowLayout holding a button strip built from the SwipeMenuCreator.
 * dispatchTouchEvent tracks one gesture at a time through downX, touchedRow, swiping and
 * offsetAtDown, sliding the touched row's content left and settling it open or closed on release.
 * openRow remembers the row left open; a down on any other row closes it.
 */
package com.ixdatia.boys.views.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows reveal a menu when swiped left (built for each row by the SwipeMenuCreator).
 * A swipe past half the menu's width leaves it open, a shorter one closes it; touching another row
 * closes it too. A tap on a menu item reports the row's position, the menu and the item's index,
 * and closes the menu unless the listener returns true. The swipe listener hears when a swipe of a
 * row starts and ends.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Read when each RowLayout is constructed, so it must be set before the adapter first builds
     * rows; rows made earlier keep an empty menu and cannot be swiped.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the last down, or INVALID_POSITION when it fell outside any row; this
     * is what the swipe listener receives.
     */
    private int touchPosition = INVALID_POSITION;
    private RowLayout touchedRow;
    /**
     * The row left open after the last swipe, or null; a down elsewhere closes it before any other
     * row can open.
     */
    private RowLayout openRow;
    private boolean swiping;
    /**
     * The touched row's offset at the down, so a drag continues from an open menu; e.g. with a 200
     * px menu open, dragging 80 px right gives 200 - 80 = 120.
     */
    private int offsetAtDown;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null stays null instead of being wrapped; otherwise getAdapter returns the MenuAdapter,
        // not the adapter given.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                // Children are indexed from the first visible position, so position minus
                // getFirstVisiblePosition finds the row's view; views that are not RowLayouts,
                // such as list headers, give null.
                View child = touchPosition == INVALID_POSITION ? null : getChildAt(touchPosition - getFirstVisiblePosition());
                touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
                // Closing the open row before the list sees the down means a touch on any other
                // row or on empty space shuts it, while a down on the open row itself keeps it for
                // a drag or a button tap.
                if (openRow != null && openRow != touchedRow) {
                    openRow.setOffset(0);
                    openRow = null;
                }
                offsetAtDown = touchedRow == null ? 0 : touchedRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A swipe starts only on a row with a menu, once the finger has moved past the
                // touch slop and more sideways than up or down; vertical drags go on to the list
                // as scrolling.
                if (!swiping && touchedRow != null && touchedRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // A cancel sent through the normal dispatch makes the list and the row's views
                    // drop the gesture they were tracking, such as a press or a scroll, before
                    // this class takes over the moves.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                }
                if (swiping) {
                    // Moving left makes dx negative and raises the offset; setOffset clamps it to
                    // 0..menuWidth, and returning true keeps the move from the list.
                    touchedRow.setOffset(offsetAtDown - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half the menu width the row opens fully, otherwise it closes; e.g. a
                    // 200 px menu released at 101 opens and at 100 closes.
                    boolean open = touchedRow.offset > touchedRow.menuWidth() / 2;
                    touchedRow.setOffset(open ? touchedRow.menuWidth() : 0);
                    openRow = open ? touchedRow : null;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** A row: the menu on the right, under the item's view, which slides left to reveal it. */
    private class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        final SwipeMenu menu;
        View content;
        int position;
        int offset;

        RowLayout(Context context) {
            super(context);
            menu = new SwipeMenu(context);
            // Each row builds its own SwipeMenu and buttons once, so the menu is not rebuilt when
            // the row is reused for another position.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                button.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener returning true keeps the menu open; no listener, or false,
                        // closes the row and clears openRow.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            setOffset(0);
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The menu is pinned to the right edge behind the content, which setContent adds later
            // and so draws on top until slid aside.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        void setOffset(int offset) {
            this.offset = Math.max(0, Math.min(menuWidth(), offset));
            // setContent must have run first, as content is used here. The content moves by
            // translation only, so its layout is unchanged, and the menu is hidden at offset 0 so
            // it neither shows nor takes taps.
            content.setTranslationX(-this.offset);
            menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Puts each of the wrapped adapter's views in a row with its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter wrapped;

        MenuAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A RowLayout handed back for reuse is taken whole; its previous item view goes to the
            // wrapped adapter as convertView so that adapter can recycle it too.
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            row.position = position;
            row.setContent(wrapped.getView(position, row.content, parent));
            // Only the row object remembered as openRow is shown open; any other reused row is
            // reset to closed.
            row.setOffset(row == openRow ? row.menuWidth() : 0);
            return row;
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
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
