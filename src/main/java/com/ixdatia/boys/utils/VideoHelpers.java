/*
 * Keeps a local Realm store of Video records and their files, and reconciles it with the server
 * through synchronous Retrofit calls. Each video's file sits in the app's private files directory
 * under the video's id. The record's syncStatus drives syncing: "upload" marks a local addition
 * not yet sent, "delete" a local removal not yet confirmed, and "synced" a record matching the
 * server. addVideoLocal and deleteVideoLocal change only local state; syncVideosWithServer later
 * pushes pending work, pulls the server list, reconciles records and downloads or drops cached
 * files.
 */
package com.ixdatia.boys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ixdatia.boys.interfaces.CompressListener;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.models.responses.VideoResponse;
import com.ixdatia.boys.models.responses.VideosResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;

import io.realm.Realm;
import io.realm.Sort;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class VideoHelpers {

    /**
     * Request code for the chooser started by getVideoFromIntent; the activity's onActivityResult
     * must match it to receive the chosen video.
     */
    public static final int SELECT_VIDEO = 2;

    /**
     * Milliseconds; the connect and read timeouts for the download in addVideoToCache.
     */
    private static final int TIMEOUT_CONNECTION = 5000;
    private static final int TIMEOUT_SOCKET = 30000;
    /**
     * Static flag written by the compression callbacks and read by addVideoServer once the latch
     * releases. It is shared by all calls and reset to false at the start of each upload.
     */
    static Boolean compressionError;

    /**
     * parentContext is cast to Activity, so it must be one. The chooser's main entry is
     * ACTION_GET_CONTENT, with camera capture and gallery pick offered as extra initial choices.
     * Each of them returns under SELECT_VIDEO.
     */
    public static void getVideoFromIntent(Context parentContext) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("video/*");

        String title = IdsHelpers.getPropertyNameFromID(parentContext, "select_video");

        Intent chooserIntent = Intent.createChooser(intent, title);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoCaptureIntent, pickIntent});
        ((Activity) parentContext).startActivityForResult(chooserIntent, VideoHelpers.SELECT_VIDEO);

    }

    public static ArrayList<Media> getPhoneVideosList(Context parentContext) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        // Rows come oldest first by datetaken and are read from the last one backwards, so the
        // list is newest first. On an empty result isBeforeFirst is already true, and the list
        // stays empty.
        Cursor cursor = parentContext.getContentResolver().query(uri, projection, null, null, "datetaken ASC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        ArrayList<Media> listOfAllVideos = new ArrayList<Media>();

        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);
            listOfAllVideos.add(new Media(absolutePathOfVideo, false));
            cursor.moveToPrevious();
        }
        cursor.close();

        return listOfAllVideos;
    }

    public static List<Video> getVideosList() {
        Realm realm = Realm.getDefaultInstance();
        // Records with status "delete" are hidden, and the rest come newest first by created_at.
        // copyFromRealm detaches the results, so they stay usable after the Realm closes.
        List<Video> videos = realm.where(Video.class).notEqualTo("syncStatus", "delete").findAllSorted("created_at", Sort.DESCENDING);
        List<Video> newvideos = realm.copyFromRealm(videos);
        realm.close();

        return newvideos;
    }

    /**
     * Copies the picked content into a private file named by a fresh UUID. It then stores a record
     * with the same id, status "upload" and cached set to true, since its file is already local.
     * Returns the id, or null if any step throws.
     */
    public static String addVideoLocal(Context parentContext, Uri uri) {
        String id = UUID.randomUUID().toString();
        try {
            InputStream in = parentContext.getContentResolver().openInputStream(uri);
            OutputStream out = parentContext.openFileOutput(id, Context.MODE_PRIVATE);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                out.flush();
            } finally {
                in.close();
                out.close();
            }

            Video video = new Video();
            video.setId(id);
            video.setSyncStatus("upload");
            video.setCreatedAt(new Date());
            video.setIsCached(true);

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealm(video);
            realm.commitTransaction();
            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }

        return id;
    }

    /**
     * Opens its own Realm and transaction around the three-argument overload. Use that overload
     * instead when a transaction is already open on this thread, because Realm does not allow
     * nested transactions.
     */
    public static void addVideoLocal(Context parentContext, Video video) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            addVideoLocal(parentContext, realm, video);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * The caller must have a write transaction open on realm. Marks the record as matching the
     * server but not cached, because no file has been downloaded for it yet.
     */
    public static void addVideoLocal(Context parentContext, Realm realm, Video video) {
        try {
            video.setIsCached(false);
            video.setSyncStatus("synced");
            realm.copyToRealm(video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking download of the video's URL into a private file named by its id, after which the
     * stored record is flagged as cached. Any failure, including a missing record, is printed, and
     * the flag stays unchanged.
     */
    public static void addVideoToCache(Context parentContext, Video video){
        Realm realm = Realm.getDefaultInstance();

        try{
            URL url = new URL(video.getUrl());
            long startTime = System.currentTimeMillis();
            Log.i("video", "video download beginning: "+video.getUrl());
            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

    		/*
             * Define InputStreams to read from the URLConnection.
    		 */
            ucon.setReadTimeout(TIMEOUT_SOCKET);
            ucon.setConnectTimeout(TIMEOUT_CONNECTION);
            InputStream is = ucon.getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is, 5*1024);

            FileOutputStream outStream = parentContext.openFileOutput(video.getId(), Context.MODE_PRIVATE);
            try {
                byte[] buff = new byte[5* 1024];

                //Read bytes (and store them) until there is nothing more to read(-1)
                int len;
                while ((len = inStream.read(buff)) != -1) {
                    outStream.write(buff, 0, len);
                }

                outStream.flush();
            } finally {
                outStream.close();
                inStream.close();
            }

            Log.i("video", "download completed in "
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

            Video cachedVideo = realm.where(Video.class).equalTo("id", video.getId()).findFirst();

            realm.beginTransaction();
            cachedVideo.setIsCached(true);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();
    }

    /**
     * Counterpart of addVideoToCache: deletes the file and clears the flag but keeps the record,
     * so a later sync can download it again.
     */
    public static void removeVideoFromCache(Context parentContext, String id){
        Realm realm = Realm.getDefaultInstance();

        try{
            File file = new File(parentContext.getFilesDir(), id);
            if(file.exists())
                file.delete();

            Video cachedVideo = realm.where(Video.class).equalTo("id", id).findFirst();

            realm.beginTransaction();
            cachedVideo.setIsCached(false);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();
    }

    /**
     * Uploads a locally added video. It compresses the stored file to a temporary .mp4 and waits
     * for the compressor. It then makes a JPEG thumbnail from the uncompressed file and sends
     * both, with the id, as one multipart request. On an accepted response it copies the server's
     * fields onto the record and marks it synced. Returns false on interruption, compression
     * failure or any exception.
     */
    public static Boolean addVideoServer(Context parentContext, String id) {
        Boolean result;
        Realm realm = null;
        File compressedVideoFile = null;

        try {
            File videoFile = new File(parentContext.getFilesDir(), id);
            // The random suffix keeps repeated uploads from sharing a compressed file; the finally
            // block deletes the file in every outcome.
            String video_compressed_path = parentContext.getFilesDir() + "/compressed_video" + UUID.randomUUID().toString() + ".mp4";
            compressedVideoFile = new File(video_compressed_path);

            // compress returns before the work ends, so the latch holds this thread until
            // onExecSuccess or onExecFail counts it down.
            final CountDownLatch latch = new CountDownLatch(1);

            compressionError = false;
            VideoCompressor vc = new VideoCompressor(parentContext);
            vc.compress(videoFile.getAbsolutePath(), video_compressed_path, new CompressListener() {
                @Override
                public void onExecSuccess(String message) {
                    Log.v("compression", message);
                    compressionError = false;
                    latch.countDown();
                }

                @Override
                public void onExecFail(String reason) {
                    Log.v("compression", reason);
                    compressionError = true;
                    latch.countDown();
                }

                @Override
                public void onExecProgress(String message, int timeProgress) {
                    Log.v("compression", "time: "+timeProgress);
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }

            if(compressionError){
                  return false;
            }

            realm = Realm.getDefaultInstance();
            Video localVideo = realm.where(Video.class).equalTo("id", id).findFirst();

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            // The fixed name is overwritten by each upload. MICRO_KIND gives a small thumbnail,
            // which is written as JPEG at quality 100.
            FileOutputStream fos = parentContext.openFileOutput("temp_thumbnail", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            File thumbnailFile = new File(parentContext.getFilesDir(), "temp_thumbnail");

            RequestBody requestVideoFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedVideoFile);
            // Part file names are the id plus an extension, e.g. "abc.mp4" for id "abc"; the
            // thumbnail part is always "temp_thumbnail.jpg".
            MultipartBody.Part videoBody = MultipartBody.Part.createFormData("video", videoFile.getName() + ".mp4", requestVideoFile);

            RequestBody requestThumbnailFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnailFile);
            MultipartBody.Part thumbnailBody = MultipartBody.Part.createFormData("thumbnail", thumbnailFile.getName() + ".jpg", requestThumbnailFile);

            RequestBody video_id = RequestBody.create(MediaType.parse("multipart/form-data"), id);

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<VideoResponse> call = client.uploadVideo(UserHelpers.getUserToken(parentContext), videoBody, thumbnailBody, video_id);
            Response<VideoResponse> response = call.execute();

            // Both the HTTP status and the body's own success flag must hold. Otherwise the record
            // keeps status "upload", so the next syncVideosWithServer sends it again.
            if (response.isSuccessful() && response.body().isSuccessful()) {
                realm.beginTransaction();

                Video respVideo = response.body().data;

                localVideo.setUserId(respVideo.getUserId());
                localVideo.setUrl(respVideo.getUrl());
                localVideo.setThumbnailUrl(respVideo.getThumbnailUrl());
                localVideo.setCreatedAt(respVideo.getCreatedAt());
                localVideo.setSyncStatus("synced");

                realm.commitTransaction();
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (realm != null)
                realm.close();
            // The compressed copy is only the upload's body.
            if (compressedVideoFile != null)
                compressedVideoFile.delete();
        }


        return result;
    }

    /**
     * Soft delete: the file goes at once, but the record stays with status "delete", hidden by
     * getVideosList, until deleteVideoServer confirms and removes it.
     */
    public static void deleteVideoLocal(Context parentContext, String id) {
        try {
            File file = new File(parentContext.getFilesDir(), id);

            if (file.exists()) {
                file.delete();
            }

            Realm realm = Realm.getDefaultInstance();

            Video localVideo = realm.where(Video.class).equalTo("id", id).findFirst();

            realm.beginTransaction();
            localVideo.setSyncStatus("delete");
            realm.commitTransaction();

            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the record entirely only when the server accepts the deletion; otherwise the
     * "delete" record remains for the next sync to retry.
     */
    public static void deleteVideoServer(Context parentContext, String id){
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<VideoResponse> call = client.deleteVideo(id, UserHelpers.getUserToken(parentContext));
            Response<VideoResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                Realm realm = Realm.getDefaultInstance();

                realm.beginTransaction();
                Video localVideo = realm.where(Video.class).equalTo("id", id).findFirst();
                localVideo.deleteFromRealm();
                realm.commitTransaction();

                realm.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pending uploads and deletes are pushed before the list is fetched, so the server list
     * already reflects them when the records are reconciled.
     */
    public static void syncVideosWithServer(Context parentContext) {
        Realm realm = Realm.getDefaultInstance();

        try {
            List<Video> videos = realm.where(Video.class).equalTo("syncStatus", "upload").findAll();

            for (Video video : videos)
                addVideoServer(parentContext, video.getId());


            videos = realm.where(Video.class).equalTo("syncStatus", "delete").findAll();

            for (Video video : videos)
                deleteVideoServer(parentContext, video.getId());


            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<VideosResponse> call = client.videos(UserHelpers.getUserToken(parentContext));
            Response<VideosResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                realm.beginTransaction();

                List<Video> localVideos = realm.where(Video.class).findAll();
                List<Video> serverVideos = response.body().getVideosList();

                // Records the server has that are synced or awaiting upload take the server's
                // fields and become synced; records marked "delete" are left for a later
                // deleteVideoServer. Records the server lacks are removed unless they still await
                // upload.
                for (Video video : localVideos) {

                    if (Helpers.videoListContains(serverVideos, video.getId())) {
                        Video serverVideo = Helpers.videoListGetById(serverVideos, video.getId());

                        if (video.isSyncStatusSynced() || video.isSyncStatusUpload()) {
                            video.setUserId(serverVideo.getUserId());
                            video.setUrl(serverVideo.getUrl());
                            video.setThumbnailUrl(serverVideo.getThumbnailUrl());
                            video.setCreatedAt(serverVideo.getCreatedAt());
                            video.setSyncStatus("synced");
                        }
                    } else {
                        if(!video.isSyncStatusUpload())
                            video.deleteFromRealm();
                    }


                }

                realm.commitTransaction();

                // New server videos are added only after the commit, because addVideoLocal opens
                // its own transaction, which can't begin while this one is open on the same
                // thread.
                localVideos = realm.where(Video.class).findAll();

                for(Video serverVideo : serverVideos)
                    if(!Helpers.videoListContains(localVideos, serverVideo.getId()))
                        addVideoLocal(parentContext, serverVideo);
            }


            // Cache pass over all records, newest first. An uncached record at an index below
            // 999999 is downloaded, and a cached one at or above that index has its file removed.
            // For example, a new record at index 0 with no file is downloaded through
            // addVideoToCache.
            List<Video> sortedVideos = realm.where(Video.class).findAll().sort("created_at", Sort.DESCENDING);

            for (int i = 0; i < sortedVideos.size(); i++){
                Video video = sortedVideos.get(i);

                if(!video.getIsCached() && i < 999999) {
                    addVideoToCache(parentContext, video);
                } else if(video.getIsCached() && i >= 999999) {
                    removeVideoFromCache(parentContext, video.getId());
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();
    }

    /**
     * Only fills an empty store: if any record exists, it returns at once. Otherwise every server
     * video is inserted in one transaction as synced and uncached, with no upload, delete or cache
     * steps.
     */
    public static void quickSyncVideosWithServer(Context parentContext) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            List<Video> videos = realm.where(Video.class).findAll();
            if(videos.size() > 0)
                return;

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<VideosResponse> call = client.videos(UserHelpers.getUserToken(parentContext));
            Response<VideosResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                List<Video> serverVideos = response.body().getVideosList();

                realm.beginTransaction();
                for(Video video : serverVideos){
                    addVideoLocal(parentContext, realm, video);
                }
                realm.commitTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

}
