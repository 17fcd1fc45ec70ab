/*
 * Backs a five-page pager whose pages are SliderFragment instances, managed through the activity's
 * support fragment manager.
 */
package com.ixdatia.boys.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.ixdatia.boys.fragments.SliderFragment;

public class SliderAdapter extends FragmentPagerAdapter {
    public SliderAdapter(AppCompatActivity activity) {
        super(activity.getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        // Pager positions 0 to 4 become page numbers 1 to 5.
        return SliderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
