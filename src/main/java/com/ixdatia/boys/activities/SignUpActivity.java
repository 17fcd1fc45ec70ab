package com.ixdatia.boys.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.SliderAdapter;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.UserHelpers;

import me.relex.circleindicator.CircleIndicator;

/**
 * Shown at launch to a user without a valid session: the tutorial slides, then sign-up with a
 * phone number in InitializationActivity.
 */
public class SignUpActivity extends BatchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set first so that the indicator can draw one dot per slide when it
        // attaches to the pager.
        pager.setAdapter(new SliderAdapter(this));
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(pager);

        ((TextView) findViewById(R.id.terms_text)).setText(IdsHelpers.getPropertyNameFromID(this, "terms_and_conditions_label"));

        Button phoneButton = (Button) findViewById(R.id.with_mobile_number_button);
        phoneButton.setText(IdsHelpers.getPropertyNameFromID(this, "with_mobile_number_button"));
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial has been shown; the main screen may now ask for the location.
                UserHelpers.setTutorielSeen(SignUpActivity.this, true);
                // The tutorial flag is saved before leaving, so it holds even if sign-up is
                // abandoned.
                startActivity(new Intent(SignUpActivity.this, InitializationActivity.class));
                // Finishing keeps this screen out of the back stack, so Back from sign-up does not
                // return to the slides.
                finish();
            }
        });
    }
}
