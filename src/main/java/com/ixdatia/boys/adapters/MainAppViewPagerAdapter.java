package com.ixdatia.boys.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdatia.boys.fragments.ConversationsFragment;
import com.ixdatia.boys.fragments.GridViewFragment;

/**
 * Four fixed tabs: three grids created with arguments 0, 1 and 2, then conversations. Tab order
 * follows position.
 */
public class MainAppViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the number of cases in getItem, or the pager receives a null fragment.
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
                GridViewFragment recentFragment = GridViewFragment.newInstance(0);
                fragment = recentFragment;
                break;
            case 1:
                GridViewFragment favoritesFragment = GridViewFragment.newInstance(1);
                fragment = favoritesFragment;
                break;
            case 2:
                GridViewFragment allFragment = GridViewFragment.newInstance(2);
                fragment = allFragment;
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
