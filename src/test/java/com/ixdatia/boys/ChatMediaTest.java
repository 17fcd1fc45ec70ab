/*
 * Sends each kind of media from an open chat to the peer and, where the peer sends one back, opens
 * it: gallery and private photos and videos, search GIFs, audio recordings, positions, and an
 * upload that fails and is resent. Gallery serves file paths through the media authority;
 * pickAndSend walks the capture, pick and caption screens, launching each with Host and feeding
 * results back by hand with receiveResult. Each test then waits on what arrived on the peer's user
 * channel and on the message's stored status, and opens the peer's reply in the viewer, player or
 * map.
 */
package com.ixdatia.boys;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdatia.boys.activities.MapsActivity;
import com.ixdatia.boys.activities.MediaTagActivity;
import com.ixdatia.boys.activities.MessagesActivity;
import com.ixdatia.boys.activities.PhotoCaptureActivity;
import com.ixdatia.boys.activities.ViewPhotoActivity;
import com.ixdatia.boys.activities.ViewVideoActivity;
import com.ixdatia.boys.models.Message;
import com.ixdatia.boys.searchgiphy.SearchActivity;
import com.ixdatia.boys.utils.PhotoHelpers;
import com.ixdatia.boys.utils.VideoHelpers;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmap pixels for photo and thumbnail work; the two listed
 * shadows replace media retrieval and recording.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostMediaRetriever.class, HostMediaRecorder.class})
public class ChatMediaTest extends ChatBase {

    /** The phone's media store, holding these photo and video files. */
    private static class Gallery extends ContentProvider {
        /**
         * Tests fill these lists before the chat picks; the query reads them at call time.
         */
        final List<File> photos = new ArrayList<>(), videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has the projection's width, but only column 0 is set, to the file path;
            // every other column stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose path contains /video/ lists the videos, any other lists the photos.
            for (File file : uri.getPath().contains("/video/") ? videos : photos) {
                Object[] row = new Object[projection.length];
                row[0] = file.getPath();
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: insert returns null and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Gallery gallery() {
        Gallery gallery = new Gallery();
        // Registered under the media authority so the app's media queries reach it; each call
        // registers a new, empty gallery.
        ShadowContentResolver.registerProviderInternal("media", gallery);
        return gallery;
    }

    /** Picks the first item of the capture screen the chat opened, captions it and sends it back. */
    private void pickAndSend(MessagesActivity chat, int button, boolean ownVideos, String caption) {
        click(chat, button);
        // The chat starts the capture screen for a result; the shadow records the request instead
        // of running it, so Host.launch starts it here.
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        PhotoCaptureActivity picker = Host.launch(capture.intent);
        if (ownVideos) {
            // Switches the picker to the user's own videos before choosing.
            click(picker, R.id.videos_button);
        }
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        click(picker, R.id.next_button);
        ShadowActivity.IntentForResult tag = shadowOf(picker).getNextStartedActivityForResult();
        MediaTagActivity tagger = Host.launch(tag.intent);
        type(tagger, R.id.text_input, caption);
        click(tagger, R.id.send_button);
        // Results return inner first: the tagger's to the picker, then the picker's, which now
        // holds the captioned pick, to the chat. Reversed, the chat would read the picker's result
        // before it existed.
        shadowOf(picker).receiveResult(tag.intent, shadowOf(tagger).getResultCode(), shadowOf(tagger).getResultIntent());
        shadowOf(chat).receiveResult(capture.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private JsonObject sentToPeer(int type) {
        // Only messages kept on the peer's user channel count.
        return last("user_" + peer.user.getId(), type, true);
    }

    /** The position of a message in the open chat. */
    private static int position(MessagesActivity chat, String id) {
        List<Message> rows = rows(chat);
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.get(i).getId())) {
                return i;
            }
        }
        // -1 when absent; the waits test for a position above 0, which also rejects -1.
        return -1;
    }

    @Test
    public void aGalleryPhotoIsCaptionedUploadedAndPublishedAndThePeersOpensInTheViewer() throws Exception {
        // The gallery's only photo is the one pickAndSend picks.
        gallery().photos.add(picture());
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        View sharing = chat.findViewById(R.id.sharing_buttons_layout);
        // Plus shows the sharing buttons; close hides them and brings plus back.
        click(chat, R.id.plus_button);
        assertEquals(View.VISIBLE, sharing.getVisibility());
        click(chat, R.id.close_button);
        assertEquals(View.GONE, sharing.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.plus_button).getVisibility());
        pickAndSend(chat, R.id.photo_gallery_button, false, "At the beach");
        waitFor("the photo published", () -> sentToPeer(2) != null);
        assertEquals("At the beach", sentToPeer(2).get("message").getAsString());
        String url = sentToPeer(2).get("url").getAsString();
        // The uploaded photo's url sits on the API host the boys.api.url property names.
        assertTrue(url.startsWith(System.getProperty("boys.api.url")));
        // Status 2 is what the test waits for as sent.
        waitFor("the photo sent", () -> statusOf("At the beach") == 2);

        // The peer's photo reuses the user's uploaded url, so the viewer opens an address that
        // exists on the backend.
        Message his = fromPeer(2, "Mine");
        his.setUrl(url);
        publish("user_" + me.user.getId(), his);
        waitFor("his photo", () -> position(chat, his.getId()) > 0);
        row(chat, position(chat, his.getId())).findViewById(R.id.image).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        // The viewer is told it comes from a chat and shows one photo, numbered 1 / 1.
        assertEquals(1, view.getIntExtra("isMessagesActivity", 0));
        ViewPhotoActivity viewer = Host.launch(view);
        assertEquals("1 / 1", ((TextView) viewer.findViewById(R.id.photo_number_indicator)).getText().toString());
    }

    @Test
    public void ownPrivatePhotosAndVideosAreSentByTheirIds() throws Exception {
        openApp();
        // The photo is created locally and then registered on the server; the returned id is what
        // the chat must send.
        String photoId = PhotoHelpers.addPhotoLocal(app, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), false, false);
        PhotoHelpers.addPhotoServer(app, photoId);
        String videoId = VideoHelpers.addVideoLocal(app, Uri.fromFile(video(2)));
        // The video's server upload runs on its own thread, and waitFor polls until that thread
        // ends.
        Thread upload = new Thread(() -> VideoHelpers.addVideoServer(app, videoId));
        upload.start();
        waitFor("the video upload", () -> !upload.isAlive());

        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        // The private picker shows photos first; the second pick flips it to videos.
        pickAndSend(chat, R.id.private_medias_button, false, "Private");
        waitFor("the private photo", () -> sentToPeer(2) != null);
        // Private media go out by media_id, the id the helpers returned.
        assertEquals(photoId, sentToPeer(2).get("media_id").getAsString());
        pickAndSend(chat, R.id.private_medias_button, true, "Private video");
        waitFor("the private video", () -> sentToPeer(4) != null);
        assertEquals(videoId, sentToPeer(4).get("media_id").getAsString());
        // The backend holds one photo, the one added above: sending a private photo does not
        // upload another copy.
        assertEquals(1, servers.backend.photosOf(me.user.getId()).size());
    }

    @Test
    public void aGifFromTheSearchIsSentByItsAddress() throws Exception {
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        click(chat, R.id.gif_button);
        ShadowActivity.IntentForResult search = shadowOf(chat).getNextStartedActivityForResult();
        // The gif button starts SearchActivity for a result.
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        SearchActivity gifs = Host.launch(search.intent);
        type(gifs, R.id.search_input, "cat");
        RecyclerView results = (RecyclerView) gifs.findViewById(R.id.gifs_grid);
        // Waits until the search for cat has at least one result laid out.
        waitFor("the results", () -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        shadowOf(chat).receiveResult(search.intent, shadowOf(gifs).getResultCode(), shadowOf(gifs).getResultIntent());
        waitFor("the gif published", () -> sentToPeer(2) != null);
        // The GIF keeps its own address on the GIF host, ending in .gif.
        assertTrue(sentToPeer(2).get("url").getAsString().endsWith(".gif"));
        assertTrue(sentToPeer(2).get("url").getAsString().startsWith(System.getProperty("boys.giphy.url")));
    }

    @Test
    public void aVideoIsCompressedUploadedWithItsThumbnailAndThePeersPlays() throws Exception {
        // The gallery's single video is the one picked.
        gallery().videos.add(video(8));
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        pickAndSend(chat, R.id.video_gallery_button, false, "My video");
        waitFor("the video published", () -> sentToPeer(4) != null);
        // A video message carries thumbnail_url besides url.
        assertTrue(sentToPeer(4).has("thumbnail_url"));
        waitFor("the video sent", () -> statusOf("My video") == 2);

        Message his = fromPeer(4, "His video");
        // The peer's message reuses both addresses the user's upload produced.
        his.setUrl(sentToPeer(4).get("url").getAsString());
        his.setThumbnail_url(sentToPeer(4).get("thumbnail_url").getAsString());
        publish("user_" + me.user.getId(), his);
        waitFor("his video", () -> position(chat, his.getId()) > 0);
        row(chat, position(chat, his.getId())).findViewById(R.id.image).performClick();
        ViewVideoActivity player = Host.launch(shadowOf(chat).getNextStartedActivity());
        // The player's VideoView is given the message url itself.
        assertEquals(his.getUrl(), shadowOf((android.widget.VideoView) player.findViewById(R.id.videoview)).getVideoURIString());
    }

    @Test
    public void aRecordingIsSentWithItsDurationAndThePeersPlaysWithHis() throws Exception {
        // Recording and storage permissions are granted up front so no prompt interrupts the
        // record button.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        // The text field has the focus, as it takes it on a phone; Robolectric keeps the activity's focus apart.
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.text_input));
        click(chat, R.id.audio_button);
        View record = chat.findViewById(R.id.record_button);
        // The press lasts 1500 ms of Host time between down and up; the check below accepts 1000
        // to 2999 ms for it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.run(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Another 500 ms passes before the recording is sent.
        Host.run(500);
        click(chat, R.id.send_audio_button);
        waitFor("the recording published", () -> sentToPeer(3) != null);
        int duration = sentToPeer(3).get("audioDuration").getAsInt();
        assertTrue(duration >= 1000 && duration < 3000);
        String url = sentToPeer(3).get("url").getAsString();

        // The own recording plays from its file, and a seek pauses it and moves it.
        int mine = rows(chat).size() - 1;
        assertEquals(3, rows(chat).get(mine).getType_id());
        // The media player shadow needs info for the local file: the published duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows(chat).get(mine).getLocal_path()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        row(chat, mine).findViewById(R.id.audio_play_button).performClick();
        waitFor("mine playing", () -> rows(chat).get(mine).getAudioPlaying());
        SeekBar seek = (SeekBar) row(chat, mine).findViewById(R.id.player_seekbar);
        // Starting a seek pauses playback; stopping it stores the bar's progress, 5, on the
        // message.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        assertFalse(rows(chat).get(mine).getAudioPlaying());
        seek.setProgress(5);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(5, rows(chat).get(mine).getProgress());

        // The peer's recording has no text, the user's url and a 2000 ms duration, which its row
        // shows as 0:02 before playing.
        Message his = fromPeer(3, null);
        his.setUrl(url);
        his.setAudioDuration(2000);
        publish("user_" + me.user.getId(), his);
        waitFor("his recording", () -> position(chat, his.getId()) > 0);
        View row = row(chat, position(chat, his.getId()));
        assertEquals("0:02", ((TextView) row.findViewById(R.id.player_progress)).getText().toString());
        // Media info for the remote url, so its playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.audio_play_button).performClick();
        waitFor("it playing", () -> rows(chat).get(position(chat, his.getId())).getAudioPlaying());
    }

    @Test
    public void aPositionIsSentAndThePeersOpensOnTheMapWithRoutes() throws Exception {
        // Fine location is granted and GPS enabled; the fix is simulated after openApp and before
        // the chat opens, so the location button finds it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openApp();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        click(chat, R.id.location_button);
        waitFor("the position published", () -> sentToPeer(5) != null);
        // Latitude must match the simulated fix within 1e-6.
        assertEquals(48.8566, sentToPeer(5).get("latitude").getAsDouble(), 1e-6);

        Message his = fromPeer(5, null);
        // The peer's position differs from the user's fix, giving the map a route between them.
        his.setLatitude(48.8606);
        his.setLongitude(2.3376);
        publish("user_" + me.user.getId(), his);
        waitFor("his position", () -> position(chat, his.getId()) > 0);
        row(chat, position(chat, his.getId())).findViewById(R.id.image).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), open.getComponent().getClassName());
        MapsActivity map = Host.launch(open);
        click(map, R.id.show_directions_floating_button);
        TextView walking = (TextView) map.findViewById(R.id.nav_text_walking);
        // The routes arrive asynchronously; the walking text turning visible means they are in.
        waitFor("the routes", () -> walking.getVisibility() == View.VISIBLE);
        assertTrue(walking.getText().length() > 0);
        click(map, R.id.navigation_layout_walking);
        // Choosing walking colours its text with yellow_primary_color.
        assertEquals(map.getResources().getColor(R.color.yellow_primary_color), walking.getCurrentTextColor());
    }

    @Test
    public void aFailedUploadCanBeResentAndAVideoShowsItsProgress() throws Exception {
        Gallery gallery = gallery();
        gallery.photos.add(picture());
        gallery.videos.add(video(20));
        openApp();
        MessagesActivity chat = openChat(peer.user.getId(), "Max");
        String api = System.getProperty("boys.api.url");
        // The API address is switched to one nothing answers on, so the upload fails; it is
        // restored only after the failure, so the resend reaches the usual address.
        System.setProperty("boys.api.url", "http://127.0.0.1:1/");
        pickAndSend(chat, R.id.photo_gallery_button, false, "Try again");
        // Status 4 is the failed state whose row shows the resend button.
        waitFor("the failed upload", () -> statusOf("Try again") == 4);
        System.setProperty("boys.api.url", api);
        // The failed message is the last row.
        View row = row(chat, rows(chat).size() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.resend_button).getVisibility());
        row.findViewById(R.id.resend_button).performClick();
        waitFor("the resent photo", () -> statusOf("Try again") == 2);
        assertEquals("Try again", sentToPeer(2).get("message").getAsString());

        pickAndSend(chat, R.id.video_gallery_button, false, "Long video");
        // Catches the upload partway: progress strictly between 0 and 100, status still 1 and the
        // row's progress layout visible, all in one poll.
        waitFor("its progress", () -> {
            int last = rows(chat).get(rows(chat).size() - 1).getProgress();
            return last > 0 && last < 100 && statusOf("Long video") == 1
                    && row(chat, rows(chat).size() - 1).findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE;
        });
        waitFor("the video sent", () -> statusOf("Long video") == 2);
        // Once sent the progress layout is hidden again.
        assertEquals(View.GONE, row(chat, rows(chat).size() - 1).findViewById(R.id.progress_layout).getVisibility());
    }
}
