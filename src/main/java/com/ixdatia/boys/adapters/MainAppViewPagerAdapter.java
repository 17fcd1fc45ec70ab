/*
 * Supplies the four pages of the main pager: three GridViewFragment instances created with
 * arguments 0, 1 and 2, then a ConversationsFragment. FragmentPagerAdapter calls getItem only when
 * the fragment manager holds no fragment for that position yet.
 */
package com.ixdatia.boys.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdatia.boys.fragments.ConversationsFragment;
import com.ixdatia.boys.fragments.GridViewFragment;

public class MainAppViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This has to match the cases in getItem, since any other position returns null.
     */
    private final int PAGES_COUNT = 4;

    public MainAppViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = GridViewFragment.newInstance(0);
                break;
            case 1:
                fragment = GridViewFragment.newInstance(1);
                break;
            case 2:
                fragment = GridViewFragment.newInstance(2);
                break;
            case 3:
                fragment = ConversationsFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    /** The PagerAdapter must have the number of fragments to render */
    public int getCount() {
        return PAGES_COUNT;
    }

}
