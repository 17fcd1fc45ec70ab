/*
 * Plays one video with standard playback controls, picking its source from the launching Intent.
 * When the extra "isMessagesActivity" is 1, the video belongs to a chat message looked up in the
 * conversations Realm, and the delete button is hidden. Otherwise "id" names a file in the app's
 * private files directory, and a delete button is offered. Deleting asks for confirmation, removes
 * the video locally and on the server on a background thread, then leaves the screen. Entering and
 * leaving both play a horizontal slide animation.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import io.realm.Realm;

import java.io.File;

public class ViewVideoActivity extends BatchBaseActivity {

    @BindView(R.id.videoview) VideoView videoview;
    @BindView(R.id.delete_button) ImageButton delete_button;
    @BindView(R.id.back_button) ImageButton back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the right; onBackPressed plays the reverse pair, so leaving mirrors this
        // entry.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_view_video);
        ButterKnife.bind(this);

        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // videoId is final because the delete handlers below capture it; only the non-message
        // branch reads it.
        final String videoId = intent.getStringExtra("id");
        // Any value other than 1, including a missing extra (default 0), takes the deletable-file
        // branch.
        int isMessagesActivity = intent.getIntExtra("isMessagesActivity", 0);

        // The controller is anchored to the VideoView and drives it, so its play, pause and seek
        // bar act on this video.
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoview);
        mc.setMediaPlayer(videoview);
        videoview.setMediaController(mc);

        if (isMessagesActivity == 1) {
            delete_button.setVisibility(View.GONE);

            String messageId = intent.getStringExtra("message_id");
            // The instance opened here is closed at the end of this branch, after the message
            // fields have been read.
            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
            Message m = convRealm.where(Message.class).equalTo("id", messageId).findFirst();
            // Sources are tried in rising priority: the remote URL, then the message's local path,
            // then a file named by media_id in private storage. Each later source that exists
            // overwrites uri. For example, a message with a URL and an existing media file plays
            // the file.
            Uri uri = null;
            if (m.getUrl() != null) {
                uri = Uri.parse(m.getUrl());
            }
            if (m.getLocal_path() != null) {
                File file = new File(m.getLocal_path());
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            if (m.getMedia_id() != null) {
                File file = new File(getFilesDir(), m.getMedia_id());
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            // If no source applied, nothing is played and the view stays empty.
            if (uri != null) {
                videoview.setVideoURI(uri);
                videoview.start();
            }

            convRealm.close();
        } else {
            delete_button.setVisibility(View.VISIBLE);
            File file = new File(getFilesDir(), videoId);
            Uri uri = Uri.fromFile(file);
            videoview.setVideoURI(uri);
            videoview.start();

            delete_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The playback state is saved before pausing, so that cancelling resumes only
                    // a video that was playing.
                    final boolean isPlaying = videoview.isPlaying();
                    videoview.pause();
                    AlertDialog dialogBox = new AlertDialog.Builder(ViewVideoActivity.this)
                        .setMessage(IdsHelpers.getPropertyNameFromID(ViewVideoActivity.this, "confirm_delete_video"))
                        .setPositiveButton(IdsHelpers.getPropertyNameFromID(ViewVideoActivity.this, "oui"), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                // A progress dialog stays up while the worker thread deletes.
                                final Dialog d = Helpers.getProgressDialog(ViewVideoActivity.this);
                                d.show();
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The local copy is removed first, then the server copy;
                                        // both run on this background thread, off the UI thread.
                                        VideoHelpers.deleteVideoLocal(ViewVideoActivity.this, videoId);
                                        VideoHelpers.deleteVideoServer(ViewVideoActivity.this, videoId);
                                        // Posting to the view hands the finish-up back to the UI
                                        // thread, where the dialogs can be dismissed and the
                                        // activity left.
                                        videoview.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                d.cancel();
                                                // Goes through the overridden onBackPressed, so the
                                                // exit animation plays.
                                                onBackPressed();
                                            }
                                        });

                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton(IdsHelpers.getPropertyNameFromID(ViewVideoActivity.this, "non"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A video that was paused when delete was tapped stays paused
                                // after cancelling.
                                if (isPlaying)
                                    videoview.start();
                                dialog.dismiss();
                            }
                        })
                        .create();
                    dialogBox.show();
                }
            });
        }

    }

    @Override
    public void onBackPressed(){
        // The slide-out pair is applied once finishing begins, reversing the entry transition set
        // in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
