/*
 * Supplies pager pages in a fixed order: PhoneNumberFragment, SmsCodeFragment, PseudoFragment,
 * then AddPhotoFragment. When isChangePhoneNumber is set, getCount reports only the first two, so
 * the pager ends after the code step. Both of those fragments also receive the flag.
 */
package com.ixdatia.boys.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.ixdatia.boys.fragments.AddPhotoFragment;
import com.ixdatia.boys.fragments.PhoneNumberFragment;
import com.ixdatia.boys.fragments.PseudoFragment;
import com.ixdatia.boys.fragments.SmsCodeFragment;

public class InitializationAdapter extends FragmentPagerAdapter {
    Boolean isChangePhoneNumber = false;

    public InitializationAdapter(AppCompatActivity activity, Boolean isChangePhoneNumber) {
        super(activity.getSupportFragmentManager());
        this.isChangePhoneNumber = isChangePhoneNumber;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions outside 0 to 3 match no case and return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PhoneNumberFragment.newInstance(this.isChangePhoneNumber);
                break;
            case 1:
                fragment = SmsCodeFragment.newInstance(this.isChangePhoneNumber);
                break;
            case 2:
                fragment = new PseudoFragment();
                break;
            case 3:
                fragment = new AddPhotoFragment();
                break;
        }

        return fragment;
    }

    @Override
    /** The PagerAdapter must have the number of fragments to render */
    public int getCount() {
        // The flag is unboxed here, so it must not be null: true gives 2 pages and false gives 4.
        return isChangePhoneNumber ? 2 : 4;
    }
}
