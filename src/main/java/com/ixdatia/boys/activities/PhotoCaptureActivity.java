/*
 * Camera and gallery share two lists: media is what the grid shows and selectedMedia holds the
 * picks. Taps and captures both edit these lists, then tell the adapter to redraw. The camera is
 * open only while the preview surface is valid and the activity is resumed: surfaceCreated and
 * onResume open it, surfaceDestroyed and onPause close it, and openCamera ignores repeat calls.
 * Recording is keyed on recorder being non-null. That test decides what the capture button does
 * and blocks camera switching. A successful MediaTagActivity result is passed back unchanged and
 * closes this screen.
 */
package com.ixdatia.boys.activities;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.GalleryPhotosAdapter;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.utils.FileHelper;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.VideoHelpers;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Picks the photos or videos to send in a chat: taken with the camera (a photo, or a video of at
 * most 30 seconds, with flash and the other camera) or chosen in the sliding gallery of the phone's
 * media. For private media (isPrivateMedia) the gallery holds the user's own private photos or
 * stored videos instead. Next captions them in MediaTagActivity, whose result is this screen's:
 * selected_media and isPhoto.
 */
public class PhotoCaptureActivity extends BatchBaseActivity implements SurfaceHolder.Callback {

    /**
     * Request code checked in onActivityResult. Other requests and cancelled results leave this
     * screen open.
     */
    private static final int MEDIA_TAG = 1;
    /**
     * Given to setMaxDuration as 30 * 1000 = 30000 ms. Reaching it fires the info listener, which
     * stops and saves the clip.
     */
    private static final int MAX_VIDEO_SECONDS = 30;

    @BindView(R.id.camera_preview) FrameLayout camera_preview;
    @BindView(R.id.capture_button) ImageButton captureButton;
    @BindView(R.id.gridview) GridView gridview;
    @BindView(R.id.sliding_layout) SlidingUpPanelLayout slidingLayout;
    @BindView(R.id.flash_button) ImageView flashButton;
    @BindView(R.id.switch_camera_button) ImageView switchCameraButton;
    @BindView(R.id.camera_fullscreen_button) ImageView cameraFullscreenButton;
    @BindView(R.id.cancel_button) Button cancelButton;
    @BindView(R.id.next_button) Button nextButton;
    @BindView(R.id.photos_button) TextView photosButton;
    @BindView(R.id.videos_button) TextView videosButton;
    @BindView(R.id.buttons) LinearLayout buttons;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.video_timer_text) TextView videoTimerText;
    @BindView(R.id.video_timer_layout) RelativeLayout videoTimerLayout;

    /**
     * Besides the grid's kind, this chooses the flash mode and what the capture button does.
     */
    private boolean isPhoto;
    private boolean isPrivateMedia;
    /**
     * Final, so the same list object is handed to every new adapter in showKind, and clearing it
     * there empties the selection in place.
     */
    private final ArrayList<Media> selectedMedia = new ArrayList<>();
    /**
     * Replaced on each showKind. addCaptured inserts into it, so the list the helpers return must
     * accept add.
     */
    private List<Media> media = new ArrayList<>();
    private GalleryPhotosAdapter adapter;

    /**
     * Stays null for private media, where no preview is made. onResume tests it before opening the
     * camera.
     */
    private SurfaceHolder previewHolder;
    private Camera camera;
    /**
     * Starts on the back camera. It chooses both the camera opened and the CamcorderProfile used
     * for video.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    /**
     * Non-null only while recording: set in startVideo and reset by releaseRecorder.
     */
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * Wall-clock millis at record start. Both the on-screen timer and the saved duration are
     * computed from it.
     */
    private long recordingStart;
    /**
     * Created on the main thread with the activity, so timer ticks run there and may touch views.
     */
    private final Handler timer = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture);
        // Must follow setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);

        // With no extras this opens in photo mode with the camera and the phone's gallery.
        isPhoto = getIntent().getBooleanExtra("isPhoto", true);
        isPrivateMedia = getIntent().getBooleanExtra("isPrivateMedia", false);

        nextButton.setText(IdsHelpers.getPropertyNameFromID(this, "next_button"));
        photosButton.setText(IdsHelpers.getPropertyNameFromID(this, "photos"));
        videosButton.setText(IdsHelpers.getPropertyNameFromID(this, "videos"));
        infoText.setText(IdsHelpers.getPropertyNameFromID(this, "photo_video_capture_info"));

        if (isPrivateMedia) {
            // The user's own media: no camera, and a switch between photos and videos.
            captureButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            // Opened expanded at once, as there is no camera preview behind the panel.
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            View.OnClickListener kind = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves both buttons: the clicked view decides which kind is
                    // shown.
                    showKind(v == photosButton);
                }
            };
            photosButton.setOnClickListener(kind);
            videosButton.setOnClickListener(kind);
        } else {
            photosButton.setVisibility(View.GONE);
            videosButton.setVisibility(View.GONE);
            // The preview surface is made in code, and the camera opens only when surfaceCreated
            // reports it ready.
            SurfaceView preview = new SurfaceView(this);
            camera_preview.addView(preview);
            previewHolder = preview.getHolder();
            previewHolder.addCallback(this);
        }
        // Runs in both modes, loading the gallery and resetting the selection for the starting
        // kind.
        showKind(isPhoto);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Media m = media.get(position);
                // If the helper reports that it removed the item, the tap unselects it; otherwise
                // the item is added. Each tap toggles the item, matched by uri.
                if (!Helpers.mediaListRemoveByUri(selectedMedia, m.getUri())) {
                    selectedMedia.add(m);
                }
                adapter.notifyDataSetChanged();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In video mode the same button starts recording when none runs and stops it
                // otherwise.
                if (isPhoto) {
                    takePhoto();
                } else if (recorder == null) {
                    startVideo();
                } else {
                    stopVideo();
                }
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                // Yellow tint when on, opaque white 0xffffffff when off.
                flashButton.setColorFilter(flashOn ? getResources().getColor(R.color.yellow_primary_color) : 0xffffffff);
                // Takes effect now if the camera is open; otherwise openCamera applies flashOn
                // when it opens.
                applyFlash();
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while recording, because the recorder holds the unlocked camera, and on
                // devices with a single camera.
                if (recorder == null && Camera.getNumberOfCameras() > 1) {
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    // The current camera is released first so Camera.open can take the other one.
                    closeCamera();
                    openCamera();
                }
            }
        });

        cameraFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From HIDDEN it goes to COLLAPSED. From any other state, expanded included, it
                // goes to HIDDEN, leaving the preview alone on screen.
                slidingLayout.setPanelState(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN
                        ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a hint matching the kind, select_photo or
                // select_video.
                if (selectedMedia.isEmpty()) {
                    Toast.makeText(PhotoCaptureActivity.this, IdsHelpers.getPropertyNameFromID(PhotoCaptureActivity.this,
                            isPhoto ? "select_photo" : "select_video"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent it = new Intent(PhotoCaptureActivity.this, MediaTagActivity.class);
                // The picks are wrapped with Parceler so the list can travel in the intent.
                it.putExtra("selected_media", Parcels.wrap(selectedMedia));
                it.putExtra("isPhoto", isPhoto);
                startActivityForResult(it, MEDIA_TAG);
            }
        });
    }

    /** Shows the photos or the videos of the gallery; a change of kind drops the selection. */
    private void showKind(boolean photos) {
        isPhoto = photos;
        // The selection is emptied on every kind change, so photos and videos never mix in one
        // pick.
        selectedMedia.clear();
        photosButton.setTextAppearance(this, photos ? R.style.grid_view_filter_button_selected : R.style.grid_view_filter_button_unselected);
        videosButton.setTextAppearance(this, photos ? R.style.grid_view_filter_button_unselected : R.style.grid_view_filter_button_selected);
        captureButton.setImageResource(photos ? android.R.drawable.ic_menu_camera : android.R.drawable.ic_media_play);
        // Private mode lists the user's stored items; camera mode lists the phone's.
        media = isPrivateMedia ? ownMedia(photos) : phoneMedia(photos);
        // A new adapter for each kind, so the grid is rebuilt rather than refreshed.
        adapter = new GalleryPhotosAdapter(this, media, photos, isPrivateMedia);
        adapter.setSelectedPhotos(selectedMedia);
        gridview.setAdapter(adapter);
    }

    /** The phone's photos or videos, newest first. */
    private List<Media> phoneMedia(boolean photos) {
        List<Media> list = new ArrayList<>();
        try {
            // Videos come from VideoHelpers unchanged; only photos are queried here.
            if (!photos) {
                return VideoHelpers.getPhoneVideosList(this);
            }
            // Reads only the file path column, ordered by DATE_TAKEN descending so the newest
            // photo is first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor.moveToNext()) {
                list.add(new Media(cursor.getString(0), false));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The user's private photos or stored videos, sent by their id; a local copy is shown if kept. */
    private List<Media> ownMedia(boolean photos) {
        List<Media> list = new ArrayList<>();
        if (photos) {
            for (Photo photo : PhotoHelpers.getPhotosList(false)) {
                list.add(ownMedia(photo.getId(), photo.getUrl()));
            }
        } else {
            for (Video video : VideoHelpers.getVideosList()) {
                list.add(ownMedia(video.getId(), video.getUrl()));
            }
        }
        return list;
    }

    /**
     * Uses a copy in app storage named by the id if one exists; otherwise the path is null. The
     * second Media argument is true here, where phone and captured items pass false.
     */
    private Media ownMedia(String id, String url) {
        File file = new File(getFilesDir(), id);
        Media m = new Media(file.exists() ? file.getAbsolutePath() : null, true);
        m.setId(id);
        m.setUrl(url);
        return m;
    }

    /** A photo or video just taken: first in the gallery, and selected. */
    private void addCaptured(Media m) {
        // Put at index 0, so the newest capture comes first, as in the newest-first gallery.
        media.add(0, m);
        selectedMedia.add(m);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When tagging is cancelled, this screen stays open with the selection kept.
        if (requestCode == MEDIA_TAG && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // region Camera

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface is not ready yet, so surfaceCreated opens the camera.
        // Later resumes with a live surface reopen it here. A null holder means private mode,
        // which has no camera.
        if (previewHolder != null && previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Any recording is stopped and saved before the camera it uses is released.
        if (recorder != null) {
            stopVideo();
        }
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera() {
        // Repeat calls, such as surfaceCreated right after onResume, keep the camera already open.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(previewHolder);
            applyFlash();
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the field is reset to null, so capture, flash and recording calls
            // return early.
            camera = null;
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Flash on means FLASH_MODE_ON for photos and FLASH_MODE_TORCH for video, which keeps
            // the light lit while filming. Off means FLASH_MODE_OFF.
            String mode = flashOn ? (isPhoto ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_TORCH)
                    : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera doesn't list is skipped, leaving the current setting as it was.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                File file = FileHelper.getOutputMediaFile(FileHelper.MEDIA_TYPE_IMAGE);
                // With no data or no output file, nothing is saved or added.
                if (data != null && file != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                        addCaptured(new Media(file.getAbsolutePath(), false));
                        Toast.makeText(PhotoCaptureActivity.this, IdsHelpers.getPropertyNameFromID(PhotoCaptureActivity.this, "photo_captured"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The preview halts after takePicture, so it is restarted here unless the camera
                // was closed meanwhile.
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    private void startVideo() {
        if (camera == null) {
            return;
        }
        videoFile = FileHelper.getOutputMediaFile(FileHelper.MEDIA_TYPE_VIDEO);
        if (videoFile == null) {
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera; releaseRecorder locks it
            // again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources set before setProfile, and the output file and
            // preview set before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(previewHolder.getSurface());
            recorder.setMaxDuration(MAX_VIDEO_SECONDS * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopVideo();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any setup failure releases the recorder and relocks the camera, so recorder is null
            // again and the button keeps starting recordings.
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        recordingStart = System.currentTimeMillis();
        captureButton.setImageResource(android.R.drawable.ic_media_pause);
        videoTimerLayout.setVisibility(View.VISIBLE);
        // Runs at once, then every 1000 ms while recorder is set; once stopVideo resets it, the
        // next tick ends the loop. For example, 75 s elapsed shows 75 / 60 = 1 and 75 % 60 = 15,
        // so 1:15.
        timer.post(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    long seconds = (System.currentTimeMillis() - recordingStart) / 1000;
                    videoTimerText.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                    timer.postDelayed(this, 1000);
                }
            }
        });
    }

    private void stopVideo() {
        // Whole seconds, rounded down and measured before stopping: 29999 ms gives 29.
        long seconds = (System.currentTimeMillis() - recordingStart) / 1000;
        boolean recorded;
        try {
            // MediaRecorder.stop throws when no valid data was recorded; then no item is added.
            recorder.stop();
            recorded = true;
        } catch (Exception e) {
            e.printStackTrace();
            recorded = false;
        }
        // Runs whether or not stop succeeded, so the camera is relocked and recording mode ends in
        // both cases.
        releaseRecorder();
        captureButton.setImageResource(android.R.drawable.ic_media_play);
        videoTimerLayout.setVisibility(View.GONE);
        if (recorded) {
            Media m = new Media(videoFile.getAbsolutePath(), false);
            m.setVideoDuration(seconds);
            addCaptured(m);
            Toast.makeText(this, IdsHelpers.getPropertyNameFromID(this, "video_captured"), Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseRecorder() {
        // Skips release when no recorder exists, and relocks the camera so this app can use it for
        // preview and photos again.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    // endregion
}
