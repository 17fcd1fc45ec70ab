/*
 * Exercises the app's own photo and video screens end to end under Robolectric: activities are
 * launched, driven by clicks and forwarded activity results, then checked against the backend kept
 * in servers.backend, the local Realm store and the drawn views. The helpers upload a photo
 * through PhotoHelpers, find a photo by id on the server or in Realm, and press the positive
 * button of the newest dialog. Tests that touch the server log in first and keep the account in
 * me. Uploads, syncs, trims and deletes finish asynchronously, so results are awaited with waitFor
 * conditions before any assertion reads them.
 */
package com.ixdatia.boys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.EditPhotoActivity;
import com.ixdatia.boys.activities.EditVideoActivity;
import com.ixdatia.boys.activities.LaunchActivity;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MediaTagActivity;
import com.ixdatia.boys.activities.MyPhotosActivity;
import com.ixdatia.boys.activities.MyVideosActivity;
import com.ixdatia.boys.activities.ViewPhotoActivity;
import com.ixdatia.boys.activities.ViewVideoActivity;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.UserHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the blue-pixel check on the photo tile
 * needs, and HostMediaRetriever is registered as a shadow; the trim test also calls its seconds
 * helper to measure a video.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostMediaRetriever.class)
public class OwnMediaTest extends StandInTest {

    /**
     * Set by logIn at the start of each test that needs it; onServer reads me.user, so calling it
     * before logIn fails.
     */
    private Account me;

    /** A photo the app stored and uploaded, as MyPhotosActivity does. */
    private String uploadedPhoto(boolean isPublic) throws Exception {
        // The id returned for the local copy is later matched against the server's "id" field, so
        // the server is expected to keep the same id; the assertTrue makes a failed upload stop
        // the test here.
        String id = PhotoHelpers.addPhotoLocal(app, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false, isPublic);
        assertTrue(PhotoHelpers.addPhotoServer(app, id));
        return id;
    }

    private JsonObject onServer(String photoId) {
        // Scans this user's server photos and returns null when none matches, which the tests use
        // to prove a delete reached the server.
        for (JsonObject photo : servers.backend.photosOf(me.user.getId())) {
            if (photo.get("id").getAsString().equals(photoId)) {
                return photo;
            }
        }
        return null;
    }

    private static Photo local(String photoId) {
        Realm realm = Realm.getDefaultInstance();
        Photo photo = realm.where(Photo.class).equalTo("id", photoId).findFirst();
        // The ternary skips copyFromRealm when nothing matched; copying detaches the object so it
        // can still be read after the realm is closed on the next line.
        photo = photo == null ? null : realm.copyFromRealm(photo);
        realm.close();
        return photo;
    }

    /**
     * Precondition: an AlertDialog is the latest dialog shown, otherwise the cast or the getButton
     * call fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myPhotosAddsACroppedPhotoUploadsItAndDeletesASelection() throws Exception {
        me = logIn(account("Sam", "612345678"));
        MyPhotosActivity photos = Host.launch(intent(MyPhotosActivity.class));
        final GridView grid = (GridView) photos.findViewById(R.id.gridview);
        // Lets queued main-thread work run so the grid has its cells before clicks are simulated.
        Host.run(100);
        // The camera granted and the storage refused open no picker (1 is the picker's request).
        photos.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With storage refused, no activity is started for a result, so the picker did not open.
        assertNull(shadowOf(photos).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 3 is the add tile, which follows the three header cells.
        grid.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Feeding the chooser's result back makes the activity start the crop editor, which is
        // read as the next started activity.
        shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK, captured(chooser.intent));
        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        // The editor is launched as its own activity; its result code and intent are forwarded to
        // MyPhotosActivity by hand, because the test has to carry results between activities
        // itself.
        EditPhotoActivity editor = Host.launch(crop.intent);
        button(editor, "Crop").performClick();
        shadowOf(photos).receiveResult(crop.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Two waits in order: first the upload reaches the server, then the local row's sync
        // status turns to "synced".
        waitFor("the upload", () -> servers.backend.photosOf(me.user.getId()).size() == 1);
        waitFor("the synced photo", () -> "synced".equals(PhotoHelpers.getPhotosList(true).get(0).getSyncStatus()));
        Host.run(100);
        // Three header cells, the add tile and the photo.
        assertEquals(5, grid.getAdapter().getCount());
        String id = ((Photo) grid.getAdapter().getItem(4)).getId();
        // A fresh upload waits on the server with status "pending".
        assertEquals("pending", onServer(id).get("status").getAsString());
        // The tabs show above the tiles, and the tile draws the blue photo.
        View tabs = photos.findViewById(R.id.public_photos_button);
        int[] tab = new int[2], tile = new int[2];
        tabs.getLocationInWindow(tab);
        grid.getChildAt(3).getLocationInWindow(tile);
        // Tabs are 40dp tall, converted to pixels with the screen density; at density 2 that is 80
        // pixels.
        assertEquals(Math.round(40 * app.getResources().getDisplayMetrics().density), tabs.getHeight());
        // The tile's top must be at or below the bottom edge of the tabs, so the tabs do not cover
        // it.
        assertTrue(tile[1] >= tab[1] + tabs.getHeight());
        final ImageView image = (ImageView) grid.getChildAt(4).findViewById(R.id.grid_item_image);
        // The pixel at (20, 20) must have a blue component above 200, which shows the decoded
        // photo has been drawn into the tile.
        waitFor("the photo drawn", () -> image.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 20)) > 200);
        click(photos, R.id.private_photos_button);
        // The only photo is public, so the private tab holds only the three headers and the add
        // tile: 4 cells.
        waitFor("the private tab", () -> grid.getAdapter().getCount() == 4);
        click(photos, R.id.public_photos_button);
        waitFor("the public tab", () -> grid.getAdapter().getCount() == 5);

        grid.performItemClick(null, 4, 4);
        Intent view = shadowOf(photos).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        // Grid position 4 becomes viewer position 0, since the four leading cells come before the
        // first photo.
        assertEquals(0, view.getIntExtra("position", -1));

        // The long click is consumed (returns true) and enters selection mode, which shows the
        // delete button.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 4));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.delete_button).getVisibility());
        click(photos, R.id.delete_button);
        waitFor("the delete", () -> grid.getAdapter().getCount() == 4);
        assertTrue(servers.backend.photosOf(me.user.getId()).isEmpty());
        // The delete removes the photo from the server and from Realm, then hides the delete
        // button again.
        assertNull(local(id));
        assertEquals(View.GONE, photos.findViewById(R.id.delete_button).getVisibility());
    }

    @Test
    public void theViewerSetsTheProfilePhotoDeletesAndSendsAPrivatePhotoToModeration() throws Exception {
        me = logIn(account("Sam", "612345678"));
        // Two public photos and one private one, all uploaded.
        final String first = uploadedPhoto(true), second = uploadedPhoto(true), hidden = uploadedPhoto(false);
        // Both public photos are moderated on the backend before the sync, and the viewer's public
        // list then holds those two.
        servers.backend.moderate(first, true);
        servers.backend.moderate(second, true);
        PhotoHelpers.syncPhotosWithServer(app);

        // Position 1 opens the viewer on the second photo.
        final ViewPhotoActivity viewer = Host.launch(intent(ViewPhotoActivity.class).putExtra("isPublic", true).putExtra("position", 1));
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The moderation button stays hidden for photos already in the public list.
        assertEquals(View.GONE, viewer.findViewById(R.id.moderate_button).getVisibility());
        click(viewer, R.id.set_as_profile_button);
        waitFor("the profile photo", () -> viewer.findViewById(R.id.set_as_profile_button).getVisibility() == View.GONE);
        // Only the second photo is flagged as profile photo, on the server, in the stored user and
        // in Realm alike.
        assertTrue(onServer(second).get("is_profile_photo").getAsBoolean());
        assertFalse(onServer(first).get("is_profile_photo").getAsBoolean());
        assertEquals(second, UserHelpers.getUser(app).getPhoto().getId());
        assertTrue(local(second).getIsProfilePhoto());

        pager.setCurrentItem(0);
        click(viewer, R.id.delete_button);
        // Deleting asks for confirmation; the photo goes only after the dialog's positive button.
        confirm();
        waitFor("the delete", () -> pager.getAdapter().getCount() == 1);
        assertNull(onServer(first));
        // After the first page is deleted the pager keeps index 0, now showing the remaining
        // photo.
        assertEquals(0, pager.getCurrentItem());

        // Without a "position" extra the private viewer opens on its only photo, the hidden one.
        final ViewPhotoActivity privateViewer = Host.launch(intent(ViewPhotoActivity.class).putExtra("isPublic", false));
        click(privateViewer, R.id.moderate_button);
        waitFor("the moderation", () -> privateViewer.findViewById(R.id.moderate_button).getVisibility() == View.GONE);
        assertEquals("pending", onServer(hidden).get("status").getAsString());
        // Sending to moderation sets the server status to "pending" and marks the local photo as
        // not private, so the public list grows back to 2.
        assertFalse(local(hidden).isPrivate());
        assertEquals(2, PhotoHelpers.getPhotosList(true).size());
    }

    @Test
    public void theLaunchSyncPushesPendingChangesAndTakesTheServersOnes() throws Exception {
        me = logIn(account("Sam", "612345678"));
        // Four uploaded photos set up the cases: one kept, one deleted only on the server, one
        // deleted only here, one removed locally as if it came from another phone.
        final String kept = uploadedPhoto(true), goneOnServer = uploadedPhoto(true), deletedHere = uploadedPhoto(true);
        final String fromOtherPhone = uploadedPhoto(false);
        // Stored locally and never uploaded, so the sync has to push it.
        String notSent = PhotoHelpers.addPhotoLocal(app, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false, true);
        final String videoFromOtherPhone = VideoHelpers.addVideoLocal(app, Uri.fromFile(video(2)));
        // The upload waits for the compressor, which answers on the main thread.
        Thread upload = new Thread(() -> VideoHelpers.addVideoServer(app, videoFromOtherPhone));
        upload.start();
        waitFor("the video upload", () -> !upload.isAlive());
        // No "compressed_video" files remain in the files directory after the upload.
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.startsWith("compressed_video")).length);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removing the photo and the video rows, and below the video file, leaves them only on the
        // server, as if added from another phone.
        realm.where(Photo.class).equalTo("id", fromOtherPhone).findFirst().deleteFromRealm();
        realm.where(Video.class).equalTo("id", videoFromOtherPhone).findFirst().deleteFromRealm();
        realm.commitTransaction();
        realm.close();
        new File(app.getFilesDir(), videoFromOtherPhone).delete();
        // Deleted through the API directly, so the local row is left over for the sync to drop.
        ServiceGenerator.createService(ServiceClient.class).deletePhoto(goneOnServer, me.token).execute();
        // This local delete leaves a pending change, which the later
        // assertNull(onServer(deletedHere)) shows the sync pushes to the server.
        PhotoHelpers.deletePhotoLocal(app, deletedHere);

        final List<String> broadcasts = new ArrayList<>();
        // Records every BROADCAST_PHOTO_SYNC_DONE action, so the test can wait until the photo
        // sync has reported completion.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new android.content.IntentFilter(PhotoHelpers.BROADCAST_PHOTO_SYNC_DONE));
        Host.launch(intent(LaunchActivity.class));
        // Starting from LaunchActivity and following to MainActivity triggers the sync being
        // checked.
        follow(MainActivity.class);
        // The video removed locally is fetched back from the server and its file cached again.
        waitFor("the synced video", () -> VideoHelpers.getVideosList().size() == 1 && VideoHelpers.getVideosList().get(0).getIsCached());
        waitFor("the sync broadcast", () -> !broadcasts.isEmpty());

        assertEquals("synced", local(notSent).getSyncStatus());
        assertEquals("synced", local(fromOtherPhone).getSyncStatus());
        assertNull(local(goneOnServer));
        assertNull(local(deletedHere));
        assertNull(onServer(deletedHere));
        assertEquals("synced", local(kept).getSyncStatus());
        // 4 uploaded, minus goneOnServer and deletedHere, plus notSent gives 3 photos on the
        // server.
        assertEquals(3, servers.backend.photosOf(me.user.getId()).size());
        assertTrue(new File(app.getFilesDir(), videoFromOtherPhone).exists());
    }

    @Test
    public void theListsShowEachTabProfilePhotoFirstAndVideosNewestFirst() throws Exception {
        // Writes rows straight into Realm, with no login, to test only the ordering and filtering
        // of the lists.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        String[][] photos = {{"a", "public", "synced"}, {"b", "pending", "synced"}, {"c", "private", "synced"}, {"d", "public", "delete"}};
        for (String[] p : photos) {
            Photo photo = new Photo();
            photo.setId(p[0]);
            photo.setStatus(p[1]);
            photo.setSyncStatus(p[2]);
            // Only "b" is the profile photo.
            photo.setIsProfilePhoto(p[0].equals("b"));
            realm.copyToRealm(photo);
        }
        for (int i = 0; i < 3; i++) {
            Video video = new Video();
            video.setId("v" + i);
            video.setCreatedAt(new Date(1000L * i));
            // v1 is marked for deletion; createdAt grows by 1000 ms per index, so v2 is the
            // newest.
            video.setSyncStatus(i == 1 ? "delete" : "synced");
            realm.copyToRealm(video);
        }
        realm.commitTransaction();
        realm.close();

        List<String> ids = new ArrayList<>();
        for (Photo photo : PhotoHelpers.getPhotosList(true)) {
            ids.add(photo.getId());
        }
        // The public list holds "b" (pending, and the profile photo) before "a", and leaves out
        // "c" (private) and "d" (marked delete).
        assertEquals(Arrays.asList("b", "a"), ids);
        assertEquals("c", PhotoHelpers.getPhotosList(false).get(0).getId());
        assertEquals(1, PhotoHelpers.getPhotosList(false).size());
        assertEquals("v2", VideoHelpers.getVideosList().get(0).getId());
        // Newest first, with v1 left out for its "delete" sync status: v2, then v0.
        assertEquals(2, VideoHelpers.getVideosList().size());
    }

    @Test
    public void myVideosAddsPickedVideosAndTheViewerPlaysAndDeletesOne() throws Exception {
        me = logIn(account("Sam", "612345678"));
        // Storage permission is granted up front, so clicking the add tile opens the picker
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVideosActivity videos = Host.launch(intent(MyVideosActivity.class));
        final GridView grid = (GridView) videos.findViewById(R.id.gridview);
        Host.run(100);
        for (int i = 1; i <= 2; i++) {
            // A final copy of the loop counter, so the lambda below can read it.
            final int count = i;
            // In this grid the add tile is at position 0.
            grid.performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult chooser = shadowOf(videos).getNextStartedActivityForResult();
            assertEquals(VideoHelpers.SELECT_VIDEO, chooser.requestCode);
            shadowOf(videos).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video(3))));
            // Each pick is uploaded before the next one: one server video after the first round,
            // two after the second.
            waitFor("the upload", () -> servers.backend.videosOf(me.user.getId()).size() == count);
        }
        // The add tile and two videos give 3 cells.
        waitFor("both listed", () -> grid.getAdapter().getCount() == 3);
        for (int i = 1; i <= 2; i++) {
            final TextView duration = (TextView) grid.getChildAt(i).findViewById(R.id.video_duration_text);
            // Each tile shows the picked clip's duration as "0:03".
            waitFor("the duration", () -> duration.isShown() && "0:03".contentEquals(duration.getText()));
        }
        Video shown = (Video) grid.getAdapter().getItem(1);
        // The tile at grid position 1 matches the second video in the server's list for this user.
        assertEquals(shown.getId(), servers.backend.videosOf(me.user.getId()).get(1).get("id").getAsString());

        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(videos).getNextStartedActivity();
        ViewVideoActivity viewer = Host.launch(play);
        VideoView player = (VideoView) viewer.findViewById(R.id.videoview);
        // The player is pointed at the file in the files directory named by the video's id.
        assertEquals(Uri.fromFile(new File(app.getFilesDir(), shown.getId())).toString(), shadowOf(player).getVideoURIString());
        click(viewer, R.id.delete_button);
        confirm();
        // Deleting from the viewer asks for confirmation and then closes the viewer.
        waitFor("the viewer closed", viewer::isFinishing);
        assertEquals(1, servers.backend.videosOf(me.user.getId()).size());

        // onResume is called directly so the list reloads after the viewer's delete, leaving the
        // add tile and one video.
        videos.onResume();
        waitFor("one listed", () -> grid.getAdapter().getCount() == 2);
        // A long click selects the video and the delete button removes it from the server and the
        // grid.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
        click(videos, R.id.delete_button);
        waitFor("none listed", () -> grid.getAdapter().getCount() == 1);
        assertTrue(servers.backend.videosOf(me.user.getId()).isEmpty());
    }

    @Test
    public void mediaTagCaptionsAndCropsPhotos() throws Exception {
        logIn(account("Sam", "612345678"));
        // Two entries share one picture path; only the first is edited below, so the second shows
        // that an edit stays with its own item.
        ArrayList<Media> picked = new ArrayList<>(Arrays.asList(new Media(picture().getPath(), false), new Media(picture().getPath(), false)));
        MediaTagActivity tag = Host.launch(intent(MediaTagActivity.class).putExtra("selected_media", Parcels.wrap(picked)).putExtra("isPhoto", true));
        type(tag, R.id.text_input, "Beach");
        // The crop menu item starts EditPhotoActivity for a result; that result is forwarded back
        // by hand as in the photo grid test.
        shadowOf(tag).clickMenuItem(R.id.action_crop);
        ShadowActivity.IntentForResult crop = shadowOf(tag).getNextStartedActivityForResult();
        assertEquals(EditPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        EditPhotoActivity editor = Host.launch(crop.intent);
        button(editor, "Crop").performClick();
        shadowOf(tag).receiveResult(crop.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        click(tag, R.id.send_button);
        assertEquals(Activity.RESULT_OK, shadowOf(tag).getResultCode());
        List<Media> sent = Parcels.unwrap(shadowOf(tag).getResultIntent().getParcelableExtra("selected_media"));
        assertEquals("Beach", sent.get(0).getCaption());
        // The cropped photo is written to a new file that exists, while the second item keeps the
        // original path.
        assertNotEquals(picture().getPath(), sent.get(0).getPath());
        assertTrue(new File(sent.get(0).getPath()).exists());
        assertEquals(picture().getPath(), sent.get(1).getPath());
    }

    @Test
    public void aVideoOverThirtySecondsIsHeldUntilTrimmed() throws Exception {
        logIn(account("Sam", "612345678"));
        // A 40-second clip, with the same duration set on the Media, over the 30-second limit.
        Media long_ = new Media(video(40).getPath(), false);
        long_.setVideoDuration(40L);
        MediaTagActivity tag = Host.launch(intent(MediaTagActivity.class)
                .putExtra("selected_media", Parcels.wrap(new ArrayList<>(Arrays.asList(long_)))).putExtra("isPhoto", false));
        click(tag, R.id.send_button);
        // Sending a clip over the limit leaves the activity open.
        assertFalse(tag.isFinishing());

        shadowOf(tag).clickMenuItem(R.id.action_crop);
        ShadowActivity.IntentForResult trim = shadowOf(tag).getNextStartedActivityForResult();
        final EditVideoActivity editor = Host.launch(trim.intent);
        assertEquals(EditVideoActivity.class, editor.getClass());
        button(editor, "Save").performClick();
        waitFor("the trim", editor::isFinishing);
        Uri trimmed = shadowOf(editor).getResultIntent().getParcelableExtra("video_uri");
        // The trimmed file measures at most 30.5 seconds, a little tolerance above the 30-second
        // limit.
        assertTrue(HostMediaRetriever.seconds(new File(trimmed.getPath())) <= 30.5);
        shadowOf(tag).receiveResult(trim.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        click(tag, R.id.send_button);
        assertTrue(tag.isFinishing());
        List<Media> sent = Parcels.unwrap(shadowOf(tag).getResultIntent().getParcelableExtra("selected_media"));
        // After the trim result is forwarded, sending finishes the activity and passes the trimmed
        // path on.
        assertEquals(trimmed.getPath(), sent.get(0).getPath());
    }
}
