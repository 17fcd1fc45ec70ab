/*
 * Shows the user's public or private photos in a grid, adds new photos through a camera or picker,
 * and deletes photos chosen in a long-press selection mode. onCreate attaches a header with two
 * filter tabs to the grid, then wires item clicks, long clicks, the delete button and a sync
 * broadcast receiver. Every path that changes the photo set ends in LoadPhotos, which reads
 * PhotoHelpers' list for a tab and hands it to the adapter on the UI thread. Adding runs through
 * two results in order: the picker result opens EditPhotoActivity, and its crop result is resized,
 * stored locally and uploaded on a background thread.
 */
package com.ixdatia.boys.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MyPhotosAdapter;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.FileHelper;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.views.HeaderGridView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosActivity extends BatchBaseActivity implements View.OnClickListener {

    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Serves as the request code both for the picker activity and for the camera and storage
     * permission request, each routed in its own callback.
     */
    private static final int PHOTO_PICKER_ID = 1;
    private static final int EDIT_PHOTO_ID = 2;

    /**
     * The filter tabs live in the grid header, not the activity layout, so onCreate finds them by
     * hand instead of binding them.
     */
    TextView public_photos_button;
    TextView private_photos_button;

    @BindView(R.id.gridview)
    HeaderGridView gridview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.delete_button)
    ImageView delete_button;

    /**
     * Where the camera is asked to write a new photo; used as the source when the picker result
     * carries no URI, and kept across recreation by onSaveInstanceState.
     */
    Uri outputImageUri;

    /**
     * Ids of photos chosen in selection mode; deletion reads this list and endSelectionMode
     * empties it.
     */
    private List<String> selectedPhotos;
    Boolean selectionMode = false;
    /**
     * True for the public tab, false for the private one; reloads and newly added photos follow
     * it.
     */
    Boolean isPublicSelected = true;

    /**
     * Reloads the current tab whenever a BROADCAST_PHOTO_SYNC_DONE intent arrives; registered at
     * the end of onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_PHOTO_SYNC_DONE")) {
                LoadPhotos(isPublicSelected);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the reverse animations in onBackPressed, so the screen slides in from the
        // right and leaves to the right.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must follow ButterKnife.bind, because the overridden setTitle writes into toolbar_title,
        // which is null until binding.
        setTitle(IdsHelpers.getPropertyNameFromID(this, "my_photos"));

        // Inflated against the grid for layout parameters but left unattached, since addHeaderView
        // attaches it; the header shifts grid positions, hence the offsets below.
        View filtersHeader = getLayoutInflater().inflate(R.layout.header_my_photos, gridview, false);

        gridview.addHeaderView(filtersHeader);

        public_photos_button = (TextView) filtersHeader.findViewById(R.id.public_photos_button);
        private_photos_button = (TextView) filtersHeader.findViewById(R.id.private_photos_button);
        public_photos_button.setText(IdsHelpers.getPropertyNameFromID(this, "public_photos"));
        private_photos_button.setText(IdsHelpers.getPropertyNameFromID(this, "private_photos"));

        selectedPhotos = new ArrayList<String>();

        public_photos_button.setOnClickListener(this);
        private_photos_button.setOnClickListener(this);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions below 3 are ignored; 3 is the upload cell and higher positions are
                // photos.
                if(position >= 3) {
                    if (selectionMode == false) {
                        // Uploading needs both camera and storage permission; without them the
                        // request is made, and onRequestPermissionsResult opens the picker once
                        // both are granted.
                        if(position == 3) {
                            // upload picture

                            if (ContextCompat.checkSelfPermission(MyPhotosActivity.this, Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(MyPhotosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                // A fresh output file is chosen on each attempt so the result
                                // handler can fall back to it.
                                outputImageUri = FileHelper.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                                final Intent chooserIntent = PhotoHelpers.getPhotoIntent(MyPhotosActivity.this, outputImageUri);
                                startActivityForResult(chooserIntent, PHOTO_PICKER_ID);
                            } else {
                                ActivityCompat.requestPermissions(MyPhotosActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PHOTO_PICKER_ID);
                            }
                        } else {
                            Intent it = new Intent(MyPhotosActivity.this, ViewPhotoActivity.class);
                            it.putExtra("id", ((Photo)parent.getAdapter().getItem(position)).getId());
                            // The viewer gets the index counted from the first photo: position 4
                            // becomes 0, position 7 becomes 3.
                            it.putExtra("position", (position - 1 - 3));
                            it.putExtra("isPublic", isPublicSelected);
                            startActivity(it);
                        }
                    } else {
                        if(position > 3) {
                            Photo p = (Photo)parent.getAdapter().getItem(position);
                            // Toggles the tapped photo's id: added when not yet listed, removed
                            // otherwise; the upload cell is skipped in this mode.
                            if (Helpers.listContains(selectedPhotos, p.getId()) == false) {
                                selectedPhotos.add(p.getId());
                            } else {
                                selectedPhotos.remove(p.getId());
                            }

                            // The grid hands back the header wrapper, so the adapter is unwrapped
                            // before receiving the selection and redrawing.
                            MyPhotosAdapter adapter = (MyPhotosAdapter) ((WrapperListAdapter) parent.getAdapter()).getWrappedAdapter();
                            adapter.setSelectedPhotos(selectedPhotos);
                            adapter.notifyDataSetChanged();

                            // Deselecting the last photo leaves selection mode and hides the
                            // delete button.
                            if (selectedPhotos.size() == 0) {
                                endSelectionMode();
                            }
                        }
                    }
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                // Only a photo long-pressed outside selection mode starts selection, with that
                // photo chosen; other long presses return false and are not consumed.
                if(position > 3 && selectionMode == false) {
                    Photo p = (Photo) parent.getAdapter().getItem(position);
                    if (Helpers.listContains(selectedPhotos, p.getId()) == false) {
                        selectedPhotos.add(p.getId());
                    }

                    MyPhotosAdapter adapter = (MyPhotosAdapter) ((WrapperListAdapter) parent.getAdapter()).getWrappedAdapter();
                    adapter.setSelectedPhotos(selectedPhotos);
                    adapter.notifyDataSetChanged();

                    selectionMode = true;
                    delete_button.setVisibility(View.VISIBLE);
                    return true;
                }

                return false;
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = Helpers.getProgressDialog(MyPhotosActivity.this);
                d.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each selected id is removed locally, then from the server, one after
                        // another on this background thread.
                        for (String photoId : selectedPhotos) {
                            PhotoHelpers.deletePhotoLocal(getApplicationContext(), photoId);
                            PhotoHelpers.deletePhotoServer(getApplicationContext(), photoId);
                        }
                        d.cancel();
                        // Posting to the button moves the follow-up onto the UI thread, where
                        // selection is cleared and the tab reloaded.
                        delete_button.post(new Runnable() {
                            @Override
                            public void run() {
                                endSelectionMode();
                                LoadPhotos(isPublicSelected);
                            }
                        });

                    }
                }).start();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PHOTO_SYNC_DONE");
        registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public void setTitle(CharSequence title){
        // Writes into the custom toolbar text, since the action bar's own title is hidden in
        // onCreate.
        toolbar_title.setText( title );
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reloads when there is no adapter, when the count minus the four leading positions
        // differs from the stored list size, or when Config.updatePhotosList is set; for example 9
        // items imply 5 photos, so a stored list of 6 forces a reload.
        if(gridview == null || gridview.getAdapter() == null || ((gridview.getAdapter().getCount() - 1 - 3) != PhotoHelpers.getPhotosList(isPublicSelected).size() || Config.updatePhotosList == true)) {
            LoadPhotos(isPublicSelected);
        }
        // Cleared either way, so each raise of the flag triggers at most one reload here.
        Config.updatePhotosList = false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(mIntentReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.public_photos_button:
                // Each tab press restyles both tabs and ends selection, but reloads only when
                // switching; LoadPhotos gets the new tab directly, so updating isPublicSelected
                // after the call is fine.
                public_photos_button.setTextAppearance(this, R.style.grid_view_filter_button_selected);
                private_photos_button.setTextAppearance(this, R.style.grid_view_filter_button_unselected);
                endSelectionMode();
                if(isPublicSelected == false){
                    LoadPhotos(true);
                }
                isPublicSelected = true;
                break;
            case R.id.private_photos_button:
                public_photos_button.setTextAppearance(this, R.style.grid_view_filter_button_unselected);
                private_photos_button.setTextAppearance(this, R.style.grid_view_filter_button_selected);
                endSelectionMode();
                if(isPublicSelected == true){
                    LoadPhotos(false);
                }
                isPublicSelected = false;
                break;
        }
    }

    private void endSelectionMode(){
        selectedPhotos.clear();
        selectionMode = false;
        delete_button.setVisibility(View.GONE);
    }

    public void LoadPhotos(Boolean isPublic){

        // The list is read at once, but applied through gridview.post so the adapter changes on
        // the UI thread.
        final List<Photo> newphotos = PhotoHelpers.getPhotosList(isPublic);

        gridview.post(new Runnable() {
            @Override
            public void run() {
                WrapperListAdapter wrapperAdapter = (WrapperListAdapter) gridview.getAdapter();
                MyPhotosAdapter adapter;
                // The first load creates the adapter; after that the grid returns the header
                // wrapper, so later loads unwrap it to reuse the same adapter.
                if(wrapperAdapter == null) {
                    adapter = new MyPhotosAdapter(MyPhotosActivity.this, newphotos);
                    gridview.setAdapter(adapter);
                }else {
                    adapter = (MyPhotosAdapter) wrapperAdapter.getWrappedAdapter();
                }
                adapter.setList(newphotos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a pending camera target is saved; onRestoreInstanceState puts it back so a result
        // reaching a recreated activity can still fall back to it.
        if (outputImageUri != null) {
            outState.putString("cameraImageUri", outputImageUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("cameraImageUri")) {
            outputImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result is not stored directly: its image is sent to EditPhotoActivity, whose
        // result returns under EDIT_PHOTO_ID below.
        if(requestCode == PHOTO_PICKER_ID) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = null;
                // When the picker returns a URI, it is used; otherwise the photo is taken to have
                // been written to outputImageUri.
                if (data != null && data.getData() != null) {
                    Log.v("image", "using data.getData");
                    imageUri = data.getData();

                } else {
                    Log.v("image", "using outputImageUri");
                    imageUri = outputImageUri;

                }

                try {
                    Intent it = new Intent(this, EditPhotoActivity.class);
                    // If starting the edit screen throws, a short error toast is shown instead.
                    it.putExtra("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    startActivityForResult(it, EDIT_PHOTO_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(this, IdsHelpers.getPropertyNameFromID(this, "error"), Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.v("test", "canceled");
            }
        }

        if (requestCode == EDIT_PHOTO_ID) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // The cropped image is resized and saved under the current tab, uploaded only when
                // a local id comes back; the grid reloads right away either way.
                Bitmap resized = PhotoHelpers.getResizedBitmapFromURI(this, resultUri);
                final String photoId = PhotoHelpers.addPhotoLocal(this, resized, false, isPublicSelected);
                if (photoId != null) {
                    final Dialog d = Helpers.getProgressDialog(MyPhotosActivity.this);
                    d.show();

                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PhotoHelpers.addPhotoServer(MyPhotosActivity.this, photoId);
                            d.cancel();
                        }
                    });
                    t.start();
                }
                LoadPhotos(isPublicSelected);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PHOTO_PICKER_ID: {
                // The picker opens only once both the camera and the storage are granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // With both permissions granted, the same steps as the upload cell run: a new
                    // output file, then the picker.
                    outputImageUri = FileHelper.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                    final Intent chooserIntent = PhotoHelpers.getPhotoIntent(this, outputImageUri);
                    startActivityForResult(chooserIntent, PHOTO_PICKER_ID);
                }
                break;
            }
        }
    }
}
