/*
 * Shows media items chosen elsewhere so the user can caption them and optionally crop them, then
 * returns them to the caller. The list arrives Parceler-wrapped in the launching intent under
 * "selected_media", together with an "isPhoto" flag. A ViewPager pages through the items while a
 * grid shows all of them, and swiping or tapping a grid cell keeps the two in step through
 * selectMedia. The caption box writes into whichever item the pager currently shows. The crop menu
 * opens an editor for the current item and onActivityResult swaps in the edited file, while the
 * send button puts the list back on the same intent as the result.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.GalleryPhotosAdapter;
import com.ixdatia.boys.adapters.MediaAdapter;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.utils.FileHelper;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcels;

public class MediaTagActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a picture
     * edit (1) from a video edit (2).
     */
    public static final int CROP_PICTURE = 1;
    public static final int CROP_VIDEO = 2;

    /**
     * Shared by both adapters, the caption watcher and the send handler; every index into it comes
     * from the pager's current item, and selectMedia(0) runs at startup, so it must hold at least
     * one element.
     */
    ArrayList<Media> selectedMedia;
    /**
     * Read once in onCreate with a default of true; it decides whether stopVideoPlayback touches
     * the pager page at all.
     */
    Boolean isPhoto;

    /**
     * Built in onCreate; selectMedia and onActivityResult null-check it before using it.
     */
    GalleryPhotosAdapter gridAdapter;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.text_input)
    EditText textInput;
    @BindView(R.id.send_button)
    ImageView sendButton;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is handed over before super.onCreate and ButterKnife.bind runs after it,
        // so the @BindView fields above resolve against this activity's content before any later
        // code uses them.
        setContentViewID(R.layout.activity_media_tag);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Both extras drive the rest of the class: the list is unwrapped with Parceler, and a
        // missing "isPhoto" counts as photos.
        selectedMedia = Parcels.unwrap(getIntent().getParcelableExtra("selected_media"));
        isPhoto = getIntent().getBooleanExtra("isPhoto", true);

        MediaAdapter mediaAdapter = new MediaAdapter(this, selectedMedia, isPhoto);

        viewpager.setAdapter(mediaAdapter);
        // Keeps up to three pages on either side of the current one built, instead of recreating
        // them while swiping.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Brings the grid highlight and the caption box in line with the newly shown item.
                selectMedia(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each start or end of a drag pauses the video on the current page, so a clip does
                // not keep playing once the user swipes away.
                stopVideoPlayback();
            }
        });


        //Horizontal List of Photo/Video
        gridAdapter = new GalleryPhotosAdapter(MediaTagActivity.this, selectedMedia, isPhoto, false, true);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setCurrentItem fires onPageSelected when the position changes, which in turn
                // updates the grid highlight and the caption.
                viewpager.setCurrentItem(i);
                stopVideoPlayback();
            }
        });

        // Initial sync for the first item; it runs before the text watcher is attached, so setting
        // the caption here writes nothing back.
        selectMedia(0);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires for every edit, including the setText in selectMedia; after a page change
                // the pager already reports the new item, so loading its caption just writes the
                // same text back to it.
                selectedMedia.get(viewpager.getCurrentItem()).setCaption(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the flag from the intent rather than using the field; both come from
                // the same extra with the same default.
                Boolean isPhoto = getIntent().getBooleanExtra("isPhoto", true);


                // Videos only: walks the list in order and stops at the first item whose duration
                // is known and above 30. For example, durations 12, 45 and 50 move the pager to
                // index 1, show the message and leave the activity open; items with a null
                // duration pass.
                if(!isPhoto) {
                    //If its video we should check for length
                    for(int i = 0;i<selectedMedia.size();i++) {
                        Media m = selectedMedia.get(i);
                        if (m.getVideoDuration() != null && m.getVideoDuration() > 30) {
                            viewpager.setCurrentItem(i);
                            Toast.makeText(MediaTagActivity.this, IdsHelpers.getPropertyNameFromID(MediaTagActivity.this, "large_video_message"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }


                // Returns the same intent that started the activity, with the possibly edited list
                // (new captions, cropped paths) overwriting the original extra.
                Intent it = getIntent();

                Parcelable wrapped = Parcels.wrap(selectedMedia);
                it.putExtra("selected_media", wrapped);
                it.putExtra("isPhoto", isPhoto);

                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    /**
     * Highlights only the given item in the grid by passing a one-element selection, then loads
     * its caption into the input, using an empty string when it has none.
     */
    private void selectMedia(int position) {
        Media m = selectedMedia.get(position);

        //Horizontal List Selection
        if(gridAdapter != null) {
            List<Media> selected = new ArrayList<>();
            selected.add(m);
            gridAdapter.setSelectedPhotos(selected);
            gridAdapter.notifyDataSetChanged();
        }

        String caption = m.getCaption();
        if(Helpers.isNullOrEmpty(caption))
            caption = "";

        textInput.setText(caption);
    }

    /**
     * Pauses the clip on the page the pager currently shows and brings back its play button. It
     * expects each video page view to be tagged with its position as an Integer and to contain the
     * videoview and video_button ids; for photos it does nothing.
     */
    private void stopVideoPlayback() {
        if (!isPhoto) {
            View v = viewpager.findViewWithTag(viewpager.getCurrentItem());
            VideoView videoView = (VideoView) v.findViewById(R.id.videoview);
            videoView.pause();
            v.findViewById(R.id.video_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_media_tag_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        //Crop selected photo or video
        if (itemId == R.id.action_crop) {
            // The item comes from the pager's adapter at the current index, so the edit applies to
            // whichever page is on screen when the menu is tapped.
            Media m = ((MediaAdapter)viewpager.getAdapter()).getItem(viewpager.getCurrentItem());

            boolean isPhoto = getIntent().getBooleanExtra("isPhoto", true);
            // The photo editor receives the uri as a string, while the video editor receives it
            // parsed into a Uri.
            if (isPhoto) {
                Intent it = new Intent(this, EditPhotoActivity.class);
                it.putExtra("MEDIA_URI", m.getUri());
                startActivityForResult(it, CROP_PICTURE);
            } else {
                Intent it = new Intent(this, EditVideoActivity.class);
                it.putExtra("MEDIA_URI", Uri.parse(m.getUri()));
                startActivityForResult(it, CROP_VIDEO);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Replace cropped images in the list (replace media with new path auto-generated)
        if (requestCode == CROP_PICTURE) {
            // The cropper's result is read before the result code is checked, because both the
            // success and the error branches use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                try {
                    //Get cropped image Uri
                    Uri resultUri = result.getUri();
                    // A fresh output file is made for every crop; a null file stops here and
                    // leaves the list as it was.
                    File pictureFile = FileHelper.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                    if (pictureFile == null) {
                        Log.d("photo", "Error creating media file, check storage permissions");
                        return;
                    }

                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try {
                        // The cropped image is re-read through the resize helper and written as
                        // JPEG at quality 100. The finally block closes the stream even if
                        // resizing or compressing throws, and any exception lands in the outer
                        // catch before the media is touched.
                        Bitmap bmp = PhotoHelpers.getResizedBitmapFromURI(this, resultUri);

                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }

                    //Set new path in current selected media
                    Media m = ((MediaAdapter)viewpager.getAdapter()).getItem(viewpager.getCurrentItem());
                    // The item gets a new random id and points at the local file; its url is
                    // cleared and its private flag reset.
                    m.setId(UUID.randomUUID().toString());
                    m.setPath(pictureFile.getAbsolutePath());
                    m.setUrl(null);
                    m.setPrivate(false);

                    if(gridAdapter != null)
                    {
                        // The grid item at the same index gets the same changes, and then both
                        // adapters are told to redraw.
                        Media gridMedia = (Media) gridAdapter.getItem(viewpager.getCurrentItem());
                        gridMedia.setId(UUID.randomUUID().toString());
                        gridMedia.setPath(pictureFile.getAbsolutePath());
                        gridMedia.setUrl(null);
                        gridMedia.setPrivate(false);
                    }

                    viewpager.getAdapter().notifyDataSetChanged();
                    gridAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }

        }//Handle when video was cropped
        else if(requestCode == CROP_VIDEO)
        {
            if(resultCode == RESULT_OK) {
                try {
                    //Video uri to file sent by intent
                    Uri resultUri = data.getParcelableExtra("video_uri");
                    File videoFile = new File(resultUri.getPath());
                    //Set new path in current selected media
                    Media m = ((MediaAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem());
                    m.setId(UUID.randomUUID().toString());
                    m.setPath(videoFile.getAbsolutePath());
                    m.setUrl(null);
                    m.setPrivate(false);

                    if(gridAdapter != null)
                    {
                        Media gridMedia = (Media) gridAdapter.getItem(viewpager.getCurrentItem());
                        gridMedia.setId(UUID.randomUUID().toString());
                        gridMedia.setPath(videoFile.getAbsolutePath());
                        gridMedia.setUrl(null);
                        gridMedia.setPrivate(false);
                        // Only the grid item also has its stored video duration cleared.
                        gridMedia.setVideoDuration(null);
                    }

                    viewpager.getAdapter().notifyDataSetChanged();
                    gridAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
