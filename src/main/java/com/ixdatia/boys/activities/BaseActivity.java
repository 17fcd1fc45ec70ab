package com.ixdatia.boys.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screens with the action bar. A subclass names its layout with setContentViewID before
 * super.onCreate, which sets it as the content view.
 */
public class BaseActivity extends AppCompatActivity {

    private int contentViewID;

    public void setContentViewID(int layoutId) {
        contentViewID = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentViewID stays 0 unless setContentViewID ran before this.
        setContentView(contentViewID);
    }
}
