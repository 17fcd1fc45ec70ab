/*
 * Shows the user's videos in a grid whose first cell (position 0) is not a video but the entry
 * that starts adding one. Tapping that cell checks the storage write permission and then calls
 * VideoHelpers to open a picker. The picked video comes back in onActivityResult, is stored
 * locally on a worker thread, and is then reloaded into the grid and sent to the server when
 * online. A long press on a video enters selection mode, in which taps toggle video ids in
 * selectedVideos. The delete button removes every selected id locally and on the server, then
 * clears the selection and reloads. The three listeners share selectedVideos and selectionMode,
 * and endSelectionMode resets both.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MyVideosAdapter;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import java.util.ArrayList;
import java.util.List;

public class MyVideosActivity extends BatchBaseActivity  {

    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.delete_button)
    ImageView delete_button;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    /**
     * Ids of the videos picked in selection mode. This same list instance is handed to the adapter
     * so it can mark them, and endSelectionMode empties it.
     */
    private List<String> selectedVideos;

    /**
     * Switches what a tap does: open a video, or toggle its selection. Only a long press sets it,
     * and only endSelectionMode clears it.
     */
    Boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Slide-in transition, paired with the reverse one applied in onBackPressed.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_videos);

        // Binding has to happen before any bound field is touched, including the toolbar_title
        // used by the setTitle override below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The action bar's own title is hidden because the setTitle override writes into
        // toolbar_title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(IdsHelpers.getPropertyNameFromID(this, "my_videos"));

        selectedVideos = new ArrayList<String>();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (!selectionMode) {

                    // Position 0 starts the add flow. Permission request code 1 is matched in
                    // onRequestPermissionsResult, which resumes the picker once the permission is
                    // granted.
                    if(position == 0) {
                        // first check for permission
                        if (ContextCompat.checkSelfPermission(MyVideosActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // ask user for permission
                            ActivityCompat.requestPermissions(MyVideosActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                        else
                        {
                            VideoHelpers.getVideoFromIntent(MyVideosActivity.this);
                        }
                    }
                    else {
                        // Any other position holds a Video, which is opened in ViewVideoActivity
                        // by its id.
                        Video video = (Video) parent.getAdapter().getItem(position);

                        Intent it = new Intent(MyVideosActivity.this, ViewVideoActivity.class);
                        it.putExtra("id", video.getId());
                        startActivity(it);
                    }
                } else {

                    // The add cell cannot be selected.
                    if (position == 0) {
                        return;
                    }
                    Video p = (Video)parent.getAdapter().getItem(position);

                    // Toggle by id. For example, with [a] selected, tapping a removes it, the list
                    // becomes empty, and selection mode ends below.
                    if(!Helpers.listContains(selectedVideos, p.getId()))
                    {
                        selectedVideos.add(p.getId());
                    } else {
                            selectedVideos.remove(p.getId());
                    }


                    ((MyVideosAdapter) parent.getAdapter()).setSelectedVideos(selectedVideos);
                    ((MyVideosAdapter) parent.getAdapter()).notifyDataSetChanged();

                    // Deselecting the last video leaves selection mode and hides the delete
                    // button.
                    if (selectedVideos.size() == 0) {
                        endSelectionMode();
                    }
                }

            }
        });

        gridview.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                // The add cell and presses made while already selecting are reported as not
                // handled.
                if (position == 0 || selectionMode) {
                    return false;
                }

                Video p = (Video)parent.getAdapter().getItem(position);

                // Guards against adding the same id twice.
                if(!Helpers.listContains(selectedVideos, p.getId()))
                {
                    selectedVideos.add(p.getId());
                }

                ((MyVideosAdapter)parent.getAdapter()).setSelectedVideos(selectedVideos);
                ((MyVideosAdapter)parent.getAdapter()).notifyDataSetChanged();

                selectionMode = true;

                delete_button.setVisibility(View.VISIBLE);

                return true;
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress dialog is shown on the UI thread while deletion runs on a worker
                // thread.
                final Dialog d = Helpers.getProgressDialog(MyVideosActivity.this);
                d.show();

                Thread t = new Thread(new Runnable() {
                    public void run() {
                        // Each selected id is deleted locally first and then on the server,
                        // reading the shared list from the worker thread.
                        for(String videoId : selectedVideos) {
                            VideoHelpers.deleteVideoLocal(MyVideosActivity.this, videoId);
                            VideoHelpers.deleteVideoServer(MyVideosActivity.this, videoId);
                        }

                        d.cancel();

                        // UI work is posted back to the main thread. The selection is cleared only
                        // after the loop finishes, and LoadVideos then re-reads the stored list.
                        delete_button.post(new Runnable() {
                            public void run() {
                                endSelectionMode();
                                LoadVideos();
                            }
                        });
                    }
                });
                t.start();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar_title.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload when there is no adapter yet or when the adapter's count, minus the add cell,
        // differs from the stored list. For example, 4 stored videos should give a count of 5.
        if(gridview == null || gridview.getAdapter() == null || gridview.getAdapter().getCount() - 1 != VideoHelpers.getVideosList().size()) {
            LoadVideos();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Does not notify the adapter itself. The tap path has already refreshed it, and the delete
     * path refreshes it through LoadVideos.
     */
    private void endSelectionMode() {
        selectedVideos.clear();
        selectionMode = false;
        delete_button.setVisibility(View.GONE);
    }

    /**
     * Reads the list on the calling thread, which may be a worker thread, and posts the adapter
     * update to the grid's UI thread. The first call creates the adapter, and later calls swap its
     * list and notify it.
     */
    public void LoadVideos() {

        final List<Video> newvideos = VideoHelpers.getVideosList();

        gridview.post(new Runnable() {
            public void run() {

                MyVideosAdapter adapter = (MyVideosAdapter) gridview.getAdapter();
                if(adapter == null) {
                    adapter = new MyVideosAdapter(MyVideosActivity.this, newvideos);
                    gridview.setAdapter(adapter);
                }
                adapter.setList(newvideos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles results from the picker request used by VideoHelpers.
        if (requestCode == VideoHelpers.SELECT_VIDEO) {
            if (resultCode == RESULT_OK && data != null) {

                final Uri videoUri = data.getData();

                final Dialog d = Helpers.getProgressDialog(this);
                d.show();

                // If the local add throws, videoId stays null. The dialog is closed and the grid
                // reloaded anyway, but the server upload is skipped.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        String videoId = null;
                        try
                        {
                             videoId = VideoHelpers.addVideoLocal(MyVideosActivity.this, videoUri);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                            MyVideosActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    d.cancel();
                                }
                            });
                        try {
                                LoadVideos();

                                // Upload needs both a stored local id and a connection. It is
                                // given the application context.
                                if(videoId != null && Helpers.isInternetConnected(MyVideosActivity.this)) {
                                    VideoHelpers.addVideoServer(getApplicationContext(), videoId);
                                }

                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                });

                t.start();

            }
            // A cancelled pick is only logged.
            if (resultCode == RESULT_CANCELED) {
                Log.v("test", "canceled");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Continues the pick that the grid tap deferred while waiting for permission. A denial
            // leaves the screen unchanged.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VideoHelpers.getVideoFromIntent(MyVideosActivity.this);
                }
                return;
            }
        }
    }
}
