/*
 * A SwipeMenuListView with no added behaviour; its constructors hand the context, attributes and
 * default style straight to the superclass, so swipe menus, listeners and adapter wrapping all
 * come from there.
 */
package com.ixdatia.boys.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdatia.boys.views.swipemenulistview.SwipeMenuListView;

/**
 * The conversations list: a SwipeMenuListView declared in layouts.
 */
public class ExtendedSwipeMenuListView extends SwipeMenuListView {

    public ExtendedSwipeMenuListView(Context context) {
        super(context);
    }

    public ExtendedSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
