/*
 * Shows the initialization pager as a two-step flow with its dot indicator hidden, moving forward
 * each time a page calls onNextPage. The adapter is built with this activity and a true flag. The
 * activity finishes instead of opening a third page.
 */
package com.ixdatia.boys.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.InitializationAdapter;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;

import me.relex.circleindicator.CircleIndicator;

public class ChangePhoneNumberActivity extends BatchBaseActivity implements
        OnInitializationFragmentListener {

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initialization);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        defaultIndicator.setVisibility(View.GONE);

        InitializationAdapter adapter = new InitializationAdapter(this, true);

        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onNextPage() {
        // The target is the current page plus one. From page 0 it is 1, so the pager scrolls
        // there. From page 1 it is 2, which closes the activity, so page index 2 is never shown.
        int pos = mViewPager.getCurrentItem() + 1;

        switch (pos) {
            case 1: {
                mViewPager.setCurrentItem(1, true);
                break;
            }
            case 2: {
                this.finish();
                break;
            }
            default: {
                mViewPager.setCurrentItem(pos, true);
                break;
            }
        }
    }

    @Override
    public void onPreviousPage() {

    }
}
