/*
 * Lets the user add a profile photo or skip it, then hands control back to the host through
 * OnInitializationFragmentListener.onNextPage, which the host must implement or onAttach throws.
 * Tapping the button or camera layout opens a photo chooser with request code 1, but only once
 * read storage, write storage and camera permissions are all granted. The chooser's image goes to
 * EditPhotoActivity with request code 2. That result is resized, saved locally and uploaded on a
 * background thread while the page advances. Skipping and a successful crop both set the user's
 * photo-ignore flag through UserHelpers.
 */
package com.ixdatia.boys.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.batch.android.Batch;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.EditPhotoActivity;
import com.ixdatia.boys.interfaces.OnInitializationFragmentListener;
import com.ixdatia.boys.utils.FileHelper;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.theartofdev.edmodo.cropper.CropImage;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class AddPhotoFragment extends Fragment
{

    /**
     * Host activity, set in onAttach and cleared in onDetach, so both uses check for null in case
     * a click or result arrives after detach.
     */
    private OnInitializationFragmentListener mListener;
    /**
     * Target URI set just before the chooser starts; used as the image source when the result
     * intent carries no data URI, as after a camera capture.
     */
    Uri outputImageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_add_photo, container, false);

        Button add_photo_button = (Button) view.findViewById(R.id.add_photo_button);
        TextView ignore_textview = (TextView) view.findViewById(R.id.ignore_textview);
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        LinearLayout camera_layout = (LinearLayout) view.findViewById(R.id.camera_layout);

        title_text.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "add_profile_photo"));
        add_photo_button.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "add_photo_button"));
        ignore_textview.setText(IdsHelpers.getPropertyNameFromID(getActivity(), "ignore"));

        final Context ctx = getActivity();

        add_photo_button.setOnClickListener(selectPictureListener);
        camera_layout.setOnClickListener(selectPictureListener);

        ignore_textview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserHelpers.setUserPhotoIgnore(ctx, true);
                if (mListener != null) {
                    mListener.onNextPage();
                }
            }
        });

        // Asks for all three permissions at once if any one is missing; this request code 1
        // belongs to the permission request, not to the chooser's activity result, and the answer
        // goes to the host activity because the request is made through it.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }

        return view;
    }

    /**
     * Shared by the button and the camera layout; it repeats the permission check because the
     * request made in onCreateView may have been denied, and starts the chooser only when all
     * three are granted.
     */
    View.OnClickListener selectPictureListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
            else
            {
                // Set on each tap before the chooser starts, so the request code 1 result can fall
                // back to it when no data URI comes back.
                outputImageUri = FileHelper.getOutputMediaFileUri(FileHelper.MEDIA_TYPE_IMAGE);
                Intent chooserIntent = PhotoHelpers.getPhotoIntent(getActivity(), outputImageUri);
                startActivityForResult(chooserIntent, 1);
            }

        }
    };

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnInitializationFragmentListener)
        {
            mListener = (OnInitializationFragmentListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception in either branch is caught and only printed, so a failed result leaves the
        // user on this page with no message.
        try
        {
            if (requestCode == 1)
            {
                if (resultCode == RESULT_OK)
                {
                    Uri imageUri;
                    // A gallery pick returns its URI in the intent, while a camera capture writes
                    // to outputImageUri and may return no intent or one without a URI.
                    if (data != null && data.getData() != null)
                    {
                        imageUri = data.getData();
                    }
                    else
                    {
                        imageUri = outputImageUri;
                    }
                    // The chosen image goes to EditPhotoActivity under the CROP_IMAGE_EXTRA_SOURCE
                    // key; its answer returns here with request code 2.
                    Intent intent = new Intent(getActivity(), EditPhotoActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    startActivityForResult(intent, 2);
                }
            }
            else if (requestCode == 2)
            {
                // Read before the result code check so both the OK branch and the crop-error
                // branch can use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK)
                {
                    Uri resultUri = result.getUri();

                    Bitmap resizedPhoto = PhotoHelpers.getResizedBitmapFromURI(getActivity(), resultUri);

                    final String photoId = PhotoHelpers.addPhotoLocal(getActivity(), resizedPhoto, true, true);

                    // Set as soon as a crop succeeds, before the id is checked, so it holds even
                    // when the local save yields no id.
                    UserHelpers.setUserPhotoIgnore(getActivity(), true);

                    // Only with an id is the photo uploaded and the page advanced; a null id shows
                    // the error toast and keeps the user here.
                    if (photoId != null)
                    {
                        // The server upload and the analytics event run on a new thread so the UI
                        // thread is not blocked, and the page advances without waiting for them.
                        Thread t = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                PhotoHelpers.addPhotoServer(getActivity(), photoId);
                                Batch.User.trackEvent("added_profile_pictures");
                            }
                        });
                        t.start();
                        if (mListener != null)
                        {
                            mListener.onNextPage();
                        }
                    }
                    else
                    {
                        Log.v("Error", "Error uploading profile photo");
                        Toast.makeText(getActivity(), IdsHelpers.getPropertyNameFromID(getActivity(), "error"), Toast.LENGTH_LONG).show();
                    }
                }
                else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                {
                    result.getError();
                    Log.v("Error", "Error cropping profile photo");
                    Toast.makeText(getActivity(), IdsHelpers.getPropertyNameFromID(getActivity(), "error"), Toast.LENGTH_LONG).show();
                }
                // A separate check rather than an else branch; a canceled crop is only logged and
                // the user stays on this page.
                if (resultCode == RESULT_CANCELED)
                {
                    Log.v("test", "canceled");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
