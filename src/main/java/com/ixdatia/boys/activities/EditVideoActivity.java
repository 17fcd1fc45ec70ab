/*
 * Lets the user trim a video passed in through the "MEDIA_URI" extra. The video is loaded into a
 * K4LVideoTrimmer with a maximum duration of 30, and this activity listens for its progress and
 * outcome. When the trimmer delivers a result, the trimmed video's Uri is returned to the caller
 * under "video_uri" with RESULT_OK. Cancelling finishes without setting a result, so the caller
 * receives the default cancelled code. The save button's label comes from IdsHelpers.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.utils.IdsHelpers;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class EditVideoActivity extends BaseActivity implements OnTrimVideoListener, OnK4LVideoListener {

    @BindView(R.id.video_trimmer)
    K4LVideoTrimmer videoTrimmer;
    @BindView(R.id.save_button)
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentViewID(R.layout.activity_edit_video);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        saveButton.setText(IdsHelpers.getPropertyNameFromID(this, "save"));

        Uri uri = getIntent().getParcelableExtra("MEDIA_URI");

        if (videoTrimmer != null) {
            videoTrimmer.setVideoURI(uri);
            videoTrimmer.setMaxDuration(30);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setOnTrimVideoListener(this);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public void onVideoPrepared() {
        Log.v("videotrime", "onVideoPrepared");
    }

    @Override
    public void onTrimStarted() {
        Log.v("videotrime", "onTrimStarted");
    }

    /**
     * Called by the trimmer with the trimmed video's Uri. The Uri becomes the activity result
     * before the activity closes.
     */
    @Override
    public void getResult(Uri uri) {
        Log.v("videotrime", "getResult");
        Intent intent = new Intent();
        intent.putExtra("video_uri", uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void cancelAction() {
        Log.v("videotrime", "cancelAction");
        finish();
    }

    @Override
    public void onError(String message) {
        Log.v("videotrime", "onError: " + message);
    }

}
