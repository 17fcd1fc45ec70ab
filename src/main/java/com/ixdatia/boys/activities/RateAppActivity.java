/*
 * Screen with a reset button and a crop view. The reset button clears the stored user data and
 * restarts the app at LaunchActivity in a fresh task. The crop view shows the first stored Photo,
 * read from the app's files directory as a circular bitmap. Realm is opened only long enough to
 * read that photo's id.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.Realm;

import java.io.File;

public class RateAppActivity extends BatchBaseActivity {

    @Override
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);


        Button reset_button = (Button)findViewById(R.id.reset_button);
        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelpers.clearUserData(RateAppActivity.this);
                Intent it = new Intent(RateAppActivity.this, LaunchActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing activities, so Back
                // cannot return to screens built on the cleared user data.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        });

        cropImageView = (CropImageView)findViewById(R.id.cropImageView);

        Realm realm = Realm.getDefaultInstance();

        // findFirst gives null when no Photo is stored, and then nothing is loaded and the view
        // keeps its own content.
        Photo p = realm.where(Photo.class).findFirst();
        if(p != null)
        {

            // The image file is named by the photo's id inside the app's private files directory.
            // The id is read here, before the Realm is closed below.
            File file = new File(getFilesDir(), p.getId());


            Glide.with(getApplicationContext())
                    .load(file)
                    .asBitmap()
                    .placeholder(R.drawable.profile_avatar)
                    .error(R.drawable.profile_avatar)
                    .into(target);
        }

        // The managed Photo is not used after this point, so closing the Realm now is fine.
        realm.close();

        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

    }

    CropImageView cropImageView;

    /**
     * Glide hands over the decoded bitmap, which is cropped to a circle and shown in
     * cropImageView. That view is assigned in onCreate before the load is started.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

            Bitmap circularBitmap = PhotoHelpers.getCircularBitmap(bitmap);
            cropImageView.setImageBitmap(circularBitmap);

        }
    };

}
