/*
 * Shows photos full screen in a swipeable pager, in one of three modes picked from intent extras:
 * the photo messages of a conversation read from the conversations Realm, a member's photos passed
 * in as a parceled list, or the user's own photos loaded by MyPhotosFullScreenAdapter. onCreate
 * picks the mode, fills the pager, sets the start page and decides which toolbar controls are
 * visible. In own-photos mode the delete, moderate and set-as-profile actions each run their
 * PhotoHelpers calls on a worker thread behind a progress dialog and post view changes back to the
 * UI thread. In member mode the options menu offers a report item that sends the current photo's
 * id to the server.
 */
package com.ixdatia.boys.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.adapters.MemberPhotosFullScreenAdapter;
import com.ixdatia.boys.adapters.MyPhotosFullScreenAdapter;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.models.responses.PhotoResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.Config;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.views.TouchImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

public class ViewPhotoActivity extends BatchBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Shows the 1-based "current / total" page counter in the messages and member modes; it is
     * hidden in own-photos mode.
     */
    @BindView(R.id.photo_number_indicator)
    TextView photo_number_indicator;

    /**
     * Used only in own-photos mode, and only when the photos shown are not public; it is hidden
     * again once a moderation request has been sent.
     */
    @BindView(R.id.moderate_button)
    ImageButton moderate_button;

    @BindView(R.id.delete_button)
    ImageButton delete_button;

    @BindView(R.id.edit_button)
    ImageButton edit_button;

    /**
     * Visible unless the current page's photo is already the profile photo and is not private; the
     * check runs for the start page and again on every page change.
     */
    @BindView(R.id.set_as_profile_button)
    Button set_as_profile_button;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Hidden in every mode onCreate sets up, because the pager shows the photos instead.
     */
    @BindView(R.id.image)
    TouchImageView image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; onBackPressed plays the mirrored pair so leaving slides the other way.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        setContentView(R.layout.activity_view_photo);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //to make the back button programmatically clickable
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });


        Intent intent = getIntent();
        // The mode flags are ints compared with 1, and a missing extra reads as 0, so an intent
        // with neither flag opens own-photos mode; if both are 1 the messages branch wins because
        // it is tested first.
        int isMemberProfileActivity = intent.getIntExtra("isMemberProfileActivity", 0);
        int isMessagesActivity = intent.getIntExtra("isMessagesActivity", 0);
        // Index of the page to open first; in messages mode it is replaced by the opened message's
        // index in the filtered list when that message is found.
        int position = intent.getIntExtra("position", 0);

        if (isMessagesActivity == 1) {
            viewpager.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            moderate_button.setVisibility(View.GONE);
            delete_button.setVisibility(View.GONE);
            set_as_profile_button.setVisibility(View.GONE);
            edit_button.setVisibility(View.GONE);
            photo_number_indicator.setVisibility(View.VISIBLE);

            //get the message
            String messageId = intent.getStringExtra("message_id");

            // Conversations are kept in their own Realm configuration; this instance is closed
            // once the pager has been set up.
            Realm convRealm = Realm.getInstance(Config.getConversationsConfig(this));
            Message m = convRealm.where(Message.class).equalTo("id",  messageId).findFirst();

            List<Photo> photos = new ArrayList<Photo>();

            // Any exception while reading the messages is caught below, and the pager then gets
            // whatever photos were built before it, possibly none.
            try {
                //get all photo messages of this chat with the same direction as the opened message
                List<Message> photoMessages = convRealm.where(Message.class).equalTo("chat_id", m.getChat_id()).equalTo("type_id", 2).equalTo("direction", m.getDirection()).findAll();

                //convert the messages to photos object so we can pass it to the adapter
                for (int i=0; i<photoMessages.size(); i++) {
                    Message photoMessage = photoMessages.get(i);
                    Photo p = new Photo();
                    p.setId(photoMessage.getId());

                    // Path priority: the remote url by default, replaced by local_path if that
                    // file exists, then by the media_id file in the app files dir if that exists,
                    // so with both files present the media_id copy wins.
                    String path = photoMessage.getUrl();

                    if (photoMessage.getLocal_path() != null) {
                        File f = new File(photoMessage.getLocal_path());
                        if (f.exists()) {
                            //image is on the device
                            path = photoMessage.getLocal_path();
                        }
                    }

                    if (photoMessage.getMedia_id() != null) {
                        File f = new File(getFilesDir(), photoMessage.getMedia_id());

                        if (f.exists()) {
                            path = f.getAbsolutePath();
                        }
                    }

                    p.setUrl(path);

                    photos.add(p);

                    // Ids are compared ignoring case; e.g. if the opened message is the third
                    // photo message of the chat, position becomes 2 and the pager opens there.
                    if (photoMessage.getId().equalsIgnoreCase(messageId)) {
                        position = i;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }


            viewpager.setAdapter(new MemberPhotosFullScreenAdapter(ViewPhotoActivity.this, photos, true));
            viewpager.setCurrentItem(position);
            // Keeps three pages on each side of the current one loaded so nearby photos are not
            // reloaded on every swipe.
            viewpager.setOffscreenPageLimit(3);

            // The + operators run left to right, so position+1 is added as numbers before the text
            // is appended; e.g. position 2 with 5 photos shows "3 / 5".
            photo_number_indicator.setText(position+1+" / "+viewpager.getAdapter().getCount());

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the counter in step with swipes, using the page index passed to the
                    // callback.
                    photo_number_indicator.setText(position+1+" / "+viewpager.getAdapter().getCount());
                }

            });

            // The pager's photos are new Photo objects built above rather than query results, and
            // the Realm is closed only after they are handed to the adapter.
            convRealm.close();
        }

        else if (isMemberProfileActivity == 1) {
            viewpager.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            moderate_button.setVisibility(View.GONE);
            delete_button.setVisibility(View.GONE);
            set_as_profile_button.setVisibility(View.GONE);
            edit_button.setVisibility(View.GONE);
            photo_number_indicator.setVisibility(View.VISIBLE);

            // The member's photos arrive as a Parceler-wrapped list under "photos"; the position
            // extra indexes into that list.
            List<Photo> photos = (List<Photo>) Parcels.unwrap(intent.getParcelableExtra("photos"));

            viewpager.setAdapter(new MemberPhotosFullScreenAdapter(ViewPhotoActivity.this, photos, true));
            viewpager.setCurrentItem(position);
            viewpager.setOffscreenPageLimit(3);

            photo_number_indicator.setText(position+1+" / "+viewpager.getAdapter().getCount());

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    photo_number_indicator.setText(position+1+" / "+viewpager.getAdapter().getCount());
                }

            });
        }
        else {
            viewpager.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            moderate_button.setVisibility(View.VISIBLE);
            delete_button.setVisibility(View.VISIBLE);
            set_as_profile_button.setVisibility(View.VISIBLE);
            edit_button.setVisibility(View.GONE);
            photo_number_indicator.setVisibility(View.GONE);

            // Final so the delete thread can rebuild the adapter with the same flag; it also
            // decides whether the moderate button is shown.
            final Boolean isPublic = intent.getBooleanExtra("isPublic", false);


            // Only the context and the public flag are passed; the adapter finds the photo list
            // itself.
            viewpager.setAdapter(new MyPhotosFullScreenAdapter(ViewPhotoActivity.this, isPublic));
            viewpager.setCurrentItem(position);
            viewpager.setOffscreenPageLimit(3);

            // The page-change listener is added after setCurrentItem, so the start page needs this
            // check done here by hand.
            Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(position);
            if (p.getIsProfilePhoto() && !p.isPrivate()) {
                set_as_profile_button.setVisibility(View.GONE);
            }
            else {
                set_as_profile_button.setVisibility(View.VISIBLE);
            }

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    //if this photo is already the profile pic and not private, hide the set as profile button
                    Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(position);
                    if (p.getIsProfilePhoto() && !p.isPrivate()) {
                        set_as_profile_button.setVisibility(View.GONE);
                    }
                    else {
                        set_as_profile_button.setVisibility(View.VISIBLE);
                    }
                }

            });

            // Button, dialog and toast texts are looked up by key through IdsHelpers rather than
            // from Android string resources.
            set_as_profile_button.setText(IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "set_profile_photo"));

            if (isPublic) {
                moderate_button.setVisibility(View.GONE);
            }
            else {
                moderate_button.setVisibility(View.VISIBLE);
            }

            // Deleting asks for confirmation first; only the positive button starts the delete
            // work.
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //build and show dialog to ask user for confirmation
                    AlertDialog dialogBox = new AlertDialog.Builder(ViewPhotoActivity.this)
                            .setMessage(IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "confirm_delete_photo"))
                           .setPositiveButton(IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "oui"), new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(final DialogInterface dialog, int whichButton) {

                                   // Progress dialog shown on the UI thread before the worker
                                   // starts and cancelled from the posted runnable once the
                                   // adapter is rebuilt.
                                   final Dialog d = Helpers.getProgressDialog(ViewPhotoActivity.this);
                                   d.show();

                                   final Thread t = new Thread(new Runnable() {
                                       public void run() {

                                           //find out what the previous position is
                                           int previousItem;

                                           // Page to land on after deleting: one before the
                                           // current page, clamped at 0; e.g. deleting page 3
                                           // lands on 2, deleting page 0 stays on 0.
                                           if (viewpager.getCurrentItem() == 0)
                                               previousItem = 0;
                                           else
                                               previousItem = viewpager.getCurrentItem() - 1;

                                           //get the photo id from the adapter
                                           Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem());
                                           //delete the photo locally
                                           PhotoHelpers.deletePhotoLocal(getApplicationContext(), p.getId());
                                           //run the delete on the server in the background
                                           PhotoHelpers.deletePhotoServer(getApplicationContext(), p.getId());

                                           // Adapter changes must happen on the UI thread, so the
                                           // rebuild is posted to the pager; the new adapter
                                           // reloads the list without the deleted photo.
                                           viewpager.post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   viewpager.setAdapter(new MyPhotosFullScreenAdapter(ViewPhotoActivity.this, isPublic));

                                                   // With photos left, both the confirmation and
                                                   // progress dialogs close and the pager moves to the
                                                   // chosen page; with none left the activity also
                                                   // leaves through onBackPressed.
                                                   if (viewpager.getAdapter().getCount() > 0) {
                                                       viewpager.setCurrentItem(previousItem);
                                                       dialog.dismiss();
                                                       d.cancel();
                                                   } else {
                                                       dialog.dismiss();
                                                       d.cancel();
                                                       onBackPressed();
                                                   }
                                               }
                                           });
                                       }
                                   });

                                   t.start();
                               }
                           })
                           .setNegativeButton(IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "non"), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           })
                           .create();
                    dialogBox.show();
                }
            });

            // Moderation acts only on a private photo; for any other photo the worker does nothing
            // but close the progress dialog.
            moderate_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog d = Helpers.getProgressDialog(ViewPhotoActivity.this);
                    d.show();

                    final Thread t = new Thread(new Runnable() {
                        public void run() {
                            // Opened on the worker thread because Realm instances belong to the
                            // thread that opened them; it is closed after the try block whatever
                            // happens.
                            final Realm realm = Realm.getDefaultInstance();

                            try {
                                Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem());

                                if (p.isPrivate()){
                                    // Raises the shared Config.updatePhotosList flag as well as
                                    // calling the local and server moderation helpers.
                                    Config.updatePhotosList = true;

                                    //send the photo to moderation locally
                                    PhotoHelpers.moderatePhotoLocal(ViewPhotoActivity.this, p.getId());
                                    //send the photo to moderation on the server
                                    PhotoHelpers.moderatePhotoServer(ViewPhotoActivity.this, p.getId());


                                    // Toasts and view visibility must be changed on the UI thread,
                                    // hence runOnUiThread from the worker.
                                    ViewPhotoActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "photo_moderation_message"), Toast.LENGTH_LONG).show();

                                            moderate_button.setVisibility(View.GONE);
                                        }
                                    });

                                    // Marks the in-memory photo as pending after the moderation
                                    // calls.
                                    p.setStatus("pending");
                                }


                            }
                            catch(Exception ex)
                            {
                                // Failures are only logged; the dialog is still cancelled below so
                                // it stops spinning.
                                Log.v("Error", "Error: "+ex.getMessage());
                            }

                            //close the realm instance
                            realm.close();
                            //cancel the dialog so it doesn't keep on spinning
                            d.cancel();

                        }
                    });

                    t.start();
                }
            });

            // Both branches make the photo the profile photo locally and on the server and raise
            // Config.updatePhotosList; a private photo only gets a hint toast, while a non-private
            // one is also copied into the stored User.
            set_as_profile_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog d = Helpers.getProgressDialog(ViewPhotoActivity.this);
                    d.show();

                    final Thread t = new Thread(new Runnable() {
                        public void run() {

                            try {
                                //get the photo id from the adapter
                                Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem());

                                Config.updatePhotosList = true;

                                if (p.isPrivate()) {
                                    //set the photo as profile pic locally
                                    PhotoHelpers.setProfilePhotoLocal(ViewPhotoActivity.this, p.getId());
                                    //set the photo as profile pic on the server
                                    PhotoHelpers.setProfilePhotoServer(ViewPhotoActivity.this, p.getId());

                                    //show a hint
                                    ViewPhotoActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "update_profile_photo_hint"), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    //set the photo as profile pic locally
                                    PhotoHelpers.setProfilePhotoLocal(ViewPhotoActivity.this, p.getId());
                                    //set the photo as profile pic on the server
                                    PhotoHelpers.setProfilePhotoServer(ViewPhotoActivity.this, p.getId());

                                    //get the user
                                    User u = UserHelpers.getUser(getApplicationContext());
                                    //set the new photo to the user object
                                    u.setPhoto(p);
                                    //update the user
                                    UserHelpers.setUser(getApplicationContext(), u);

                                }

                                // Marking the in-memory photo lets the onPageSelected check hide
                                // the button again when the user swipes back to this page.
                                p.setIsProfilePhoto(true);
                                //update the view
                                set_as_profile_button.post(new Runnable() {
                                    // Hides the button on the UI thread, since this work runs on
                                    // the worker.
                                    @Override
                                    public void run() {
                                        set_as_profile_button.setVisibility(View.GONE);
                                    }
                                });
                            }
                            catch(Exception ex)
                            {
                                // Any failure is logged, the photo is not marked, and the button
                                // stays visible; the dialog is cancelled either way.
                                Log.v("Error", "Error: "+ex.getMessage());
                            }
                            //cancel the dialog so it doesn't keep on spinning
                            d.cancel();
                        }
                    });

                    t.start();
                }
            });

            // Opens the cropper on the current photo's file; the crop result comes back to this
            // activity through the activity-result mechanism.
            edit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //get the photo id from the adapter
                    Photo p = ((MyPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem());

                    // The photo's file is looked up in the app files dir by its id.
                    File file = new File(getFilesDir(), p.getId());
                    Uri uri = Uri.fromFile(file);

                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ViewPhotoActivity.this);

                }
            });


        }
    }

    /**
     * Mirrors the entry animation: slides in from the left and pushes this screen out to the
     * right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The report menu is inflated only in member mode; in other modes true is still returned, so
     * the menu shown is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int isMemberProfileActivity = this.getIntent().getIntExtra("isMemberProfileActivity", 0);

        if (isMemberProfileActivity == 1) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_view_member_photo_menu, menu);
        }

        // Return true to display menu
        return true;
    }

    /**
     * Sets the report item's title each time the menu is prepared, under the same flag check
     * because the item exists only when that menu was inflated.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int isMemberProfileActivity = this.getIntent().getIntExtra("isMemberProfileActivity", 0);

        if (isMemberProfileActivity == 1) {
            // set the title of the report item
            MenuItem action_plus_report = menu.findItem(R.id.action_plus_report);
            action_plus_report.setTitle(IdsHelpers.getPropertyNameFromID(this, "report"));
        }

        // Return true to display menu
        return true;
    }

    /**
     * Report is handled only in member mode, where the pager holds a MemberPhotosFullScreenAdapter
     * and the cast holds; the click is consumed in either case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_plus_report)
        {
            int isMemberProfileActivity = this.getIntent().getIntExtra("isMemberProfileActivity", 0);

            if (isMemberProfileActivity == 1) {
                //get the photo id
                String photoId = ((MemberPhotosFullScreenAdapter) viewpager.getAdapter()).getItem(viewpager.getCurrentItem()).getId();
                reportPhoto(photoId);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //loads the message's image into the view, preferring a copy on the device
    private void loadImage(Message m, ImageView image) {
        // Same priority as the messages loop in onCreate: remote url, then an existing local_path,
        // then an existing media_id file in the app files dir.
        String path = m.getUrl();

        if (m.getLocal_path() != null) {
            File f = new File(m.getLocal_path());
            if (f.exists()) {
                //image is on the device
                path = m.getLocal_path();
            }
        }

        if (m.getMedia_id() != null) {
            File f = new File(getFilesDir(), m.getMedia_id());

            if (f.exists()) {
                path = f.getAbsolutePath();
            }
        }

        // Decodes as a bitmap scaled to fit inside the view, with the profile avatar both while
        // loading and when loading fails.
        Glide.with(this).load(path)
                .asBitmap()
                .fitCenter()
                .placeholder(R.drawable.profile_avatar)
                .error(R.drawable.profile_avatar)
                .into(image);
    }

    /**
     * Builds a Retrofit report call with the photo id and the user's token, shows a progress
     * dialog and enqueues the call; Retrofit on Android runs the callbacks on the main thread, so
     * the toasts and dialog cancel in them can touch the UI directly.
     */
    public void reportPhoto(String photoId) {

        try {

            //create a service client
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            //create the call
            Call<PhotoResponse> call = client.reportPhoto(photoId, UserHelpers.getUserToken(this));

            //start the progress dialog
            final Dialog d = Helpers.getProgressDialog(ViewPhotoActivity.this);
            d.show();

            //start the call
            call.enqueue(new retrofit2.Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {

                    // Success needs both an HTTP success code and the body's own success flag;
                    // either failing shows the error toast.
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        Log.v("Download", "report photo response successful");
                        Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "photo_report_sent_successfully"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "error_sending_photo_report"), Toast.LENGTH_LONG).show();
                        Log.v("Download", "report photo response not successful");
                    }

                    //cancel the dialog so it doesn't keep on spinning
                    d.cancel();
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "error_sending_photo_report"), Toast.LENGTH_LONG).show();

                    // The failure message is logged only when it is not null or empty.
                    if ((!Helpers.isNullOrEmpty(t.getMessage()))) {
                        Log.d("Download", t.getMessage());
                    }

                    //cancel the dialog so it doesn't keep on spinning
                    d.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception while building or enqueuing the call gets the same error toast as a
            // failed request.
            Toast.makeText(ViewPhotoActivity.this, IdsHelpers.getPropertyNameFromID(ViewPhotoActivity.this, "error_sending_photo_report"), Toast.LENGTH_LONG).show();
        }
    }
}
