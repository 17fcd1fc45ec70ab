/*
 * Keeps the user's photos in step across three places: JPEG files in app-private storage named by
 * photo id, Photo rows in the default Realm, and the server. Each user action has a Local step
 * that changes the file or row at once, and a Server step that makes a blocking call.
 * syncPhotosWithServer later pushes any rows still marked "upload" or "delete", then reconciles
 * them with the server's list. Each method opens and closes its own Realm, except the
 * addPhotoLocal that takes a Realm, which writes inside the caller's transaction. The other
 * helpers build the pick-or-capture intent and shrink or crop bitmaps.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.models.responses.PhotoResponse;
import com.ixdatia.boys.models.responses.PhotosResponse;
import com.ixdatia.boys.network.ServiceClient;
import com.ixdatia.boys.network.ServiceGenerator;

import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The photo twin of VideoHelpers: static helpers that keep Realm Photo records, files in
 * app-private storage and the server in step, using syncStatus "upload", "synced" or "delete".
 * status is the server's: "pending" (public, waiting for moderation), "private", or public.
 */
public class PhotoHelpers {

    /**
     * Intent action sent when syncPhotosWithServer ends, whether or not the sync succeeded.
     */
    public static final String BROADCAST_PHOTO_SYNC_DONE = "BROADCAST_PHOTO_SYNC_DONE";

    /** The longest side of a photo kept or sent, in pixels. */
    private static final int MAX_SIZE = 1024;

    /**
     * A chooser between the gallery and the camera; the camera writes to output.
     */
    public static Intent getPhotoIntent(Context parentContext, Uri output) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        // The capture intent is offered beside the picker through EXTRA_INITIAL_INTENTS, so the
        // chooser lists camera apps next to gallery apps.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);

        // The chooser title is the string IdsHelpers returns for "select_photo".
        Intent chooserIntent = Intent.createChooser(pickIntent, IdsHelpers.getPropertyNameFromID(parentContext, "select_photo"));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        return chooserIntent;
    }

    /**
     * The user's photos not waiting for deletion, as plain copies, the profile photo first: the
     * public tab holds the public and pending ones, the other the private ones.
     */
    public static List<Photo> getPhotosList(Boolean isPublic) {
        Realm realm = Realm.getDefaultInstance();
        // Copies are taken before the Realm closes, so the list stays readable afterwards. Rows
        // marked for deletion are hidden even while their server delete is still pending.
        List<Photo> photos = realm.copyFromRealm(realm.where(Photo.class).notEqualTo("syncStatus", "delete").findAll());
        realm.close();

        for (int i = photos.size() - 1; i >= 0; i--) {
            // A row is dropped when isPrivate() equals the wanted flag: asking for public drops
            // the private rows, and asking for private drops the rest.
            if (photos.get(i).isPrivate() == isPublic) {
                photos.remove(i);
            }
        }
        Collections.sort(photos);
        return photos;
    }

    /**
     * Saves the photo as a JPEG in a private file named by a new UUID and records it as pending
     * upload. Returns the id, or null if anything fails.
     */
    public static String addPhotoLocal(Context parentContext, Bitmap bitmap, Boolean isProfilePhoto, Boolean isPublic) {
        // The id names both the file and the row and is sent as photo_id on upload; sync matches
        // server photos to local rows by this id.
        String id = UUID.randomUUID().toString();
        Realm realm = null;
        try {
            OutputStream out = parentContext.openFileOutput(id, Context.MODE_PRIVATE);
            // Saved as JPEG at quality 90. The file has no extension; ".jpg" is only added to the
            // file name in the upload form.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            Photo photo = new Photo();
            photo.setId(id);
            photo.setStatus(isPublic ? "pending" : "private");
            photo.setSyncStatus("upload");
            photo.setIsProfilePhoto(isProfilePhoto);

            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The profile flag is cleared on every other photo in the same transaction, so once
            // committed the new photo is the only flagged one.
            if (isProfilePhoto) {
                for (Photo other : realm.where(Photo.class).equalTo("is_profile_photo", true).findAll()) {
                    other.setIsProfilePhoto(false);
                }
            }
            realm.copyToRealm(photo);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            // A null id tells the caller that no row was recorded.
            id = null;
        } finally {
            if (realm != null)
                realm.close();
        }
        return id;
    }

    /**
     * Expects the caller to have opened a transaction on realm; the photo is marked as synced.
     */
    public static void addPhotoLocal(Context parentContext, Realm realm, Photo photo) {
        try {
            // The status is set on the passed object itself before copying, and the photo is not
            // queued for upload.
            photo.setSyncStatus("synced");
            realm.copyToRealm(photo);
        } catch (Exception e) {
            // Errors are only logged, so the caller's transaction stays open and commits the rest.
            e.printStackTrace();
        }
    }

    /**
     * Uploads the stored file, blocking until done. It returns false only when an exception
     * fails; a rejected upload still returns true and leaves the record as "upload".
     */
    public static Boolean addPhotoServer(Context parentContext, String id) {
        Boolean result;
        Realm realm = null;

        try {
            File photoFile = new File(parentContext.getFilesDir(), id);

            realm = Realm.getDefaultInstance();
            // If no row has this id, the null row throws below and false is returned.
            Photo localPhoto = realm.where(Photo.class).equalTo("id", id).findFirst();

            RequestBody requestPhotoFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            // The form parts carry the file as "photo", named id plus ".jpg", along with the
            // profile flag as "1" or "0", the stored status and the local id.
            MultipartBody.Part photoBody = MultipartBody.Part.createFormData("photo", photoFile.getName() + ".jpg", requestPhotoFile);
            RequestBody isProfilePhoto = RequestBody.create(MediaType.parse("multipart/form-data"), localPhoto.getIsProfilePhoto() ? "1" : "0");
            RequestBody status = RequestBody.create(MediaType.parse("multipart/form-data"), localPhoto.getStatus());
            RequestBody photo_id = RequestBody.create(MediaType.parse("multipart/form-data"), id);

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<PhotoResponse> call = client.uploadPhoto(UserHelpers.getUserToken(parentContext), photoBody, isProfilePhoto, status, photo_id);
            // This call blocks, so the caller must be off the main thread.
            Response<PhotoResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                realm.beginTransaction();

                Photo respPhoto = response.body().data;

                // URL and status are taken from the server's reply, so a row stored as "pending"
                // ends up with whatever status the server assigned.
                localPhoto.setUrl(respPhoto.getUrl());
                localPhoto.setStatus(respPhoto.getStatus());
                localPhoto.setSyncStatus("synced");

                realm.commitTransaction();
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (realm != null)
                realm.close();
        }

        return result;
    }

    public static void deletePhotoLocal(Context parentContext, String id) {
        try {
            File file = new File(parentContext.getFilesDir(), id);

            // The file goes at once, but the row is only marked "delete". syncPhotosWithServer can
            // then retry the server delete, and getPhotosList hides the row meanwhile.
            if (file.exists()) {
                file.delete();
            }

            Realm realm = Realm.getDefaultInstance();

            Photo localPhoto = realm.where(Photo.class).equalTo("id", id).findFirst();

            realm.beginTransaction();
            // A missing row throws here, and the error is only logged.
            localPhoto.setSyncStatus("delete");
            realm.commitTransaction();

            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deletePhotoServer(Context parentContext, String id) {
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<PhotoResponse> call = client.deletePhoto(id, UserHelpers.getUserToken(parentContext));
            Response<PhotoResponse> response = call.execute();

            // The row is removed only after the server confirms; otherwise it stays marked
            // "delete" for the next sync.
            if (response.isSuccessful() && response.body().isSuccessful()) {
                Realm realm = Realm.getDefaultInstance();

                realm.beginTransaction();
                Photo localPhoto = realm.where(Photo.class).equalTo("id", id).findFirst();
                localPhoto.deleteFromRealm();
                realm.commitTransaction();

                realm.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A private photo sent to moderation waits as pending, public once accepted. */
    public static void moderatePhotoLocal(Context parentContext, String id) {
        // Only the status changes; profile flags are left alone because false is passed.
        setLocalPhoto(id, "pending", false);
    }

    public static void moderatePhotoServer(Context parentContext, String id) {
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            // The response is ignored, so the local change stands until syncPhotosWithServer
            // copies the server's status and profile flag over it.
            client.moderatePhoto(UserHelpers.getUserToken(parentContext), id).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Makes the photo the only profile photo. */
    public static void setProfilePhotoLocal(Context parentContext, String id) {
        setLocalPhoto(id, null, true);
    }

    public static void setProfilePhotoServer(Context parentContext, String id) {
        try {
            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            // As in moderatePhotoServer, the answer is not checked.
            client.setProfilePhoto(UserHelpers.getUserToken(parentContext), id).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setLocalPhoto(String id, String status, boolean isProfilePhoto) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            for (Photo photo : realm.where(Photo.class).findAll()) {
                // The status is written only on the matching row, and only when one was given.
                if (photo.getId().equals(id) && status != null) {
                    photo.setStatus(status);
                }
                if (isProfilePhoto) {
                    // Each row's flag becomes whether it is the chosen id. Choosing "b" among a, b
                    // and c leaves only b flagged, and an unknown id leaves none flagged.
                    photo.setIsProfilePhoto(photo.getId().equals(id));
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
    }

    /**
     * Order matters: pending uploads and deletes are pushed first, so the server list fetched next
     * already reflects them. The screens showing the photos hear BROADCAST_PHOTO_SYNC_DONE.
     */
    public static void syncPhotosWithServer(Context parentContext) {
        Realm realm = Realm.getDefaultInstance();

        try {
            // Uploads and server deletes run one at a time before the server list is fetched.
            // Their failures are logged inside those methods and do not stop the sync.
            List<Photo> photos = realm.where(Photo.class).equalTo("syncStatus", "upload").findAll();

            for (Photo photo : photos)
                addPhotoServer(parentContext, photo.getId());


            photos = realm.where(Photo.class).equalTo("syncStatus", "delete").findAll();

            for (Photo photo : photos)
                deletePhotoServer(parentContext, photo.getId());


            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<PhotosResponse> call = client.photos(UserHelpers.getUserToken(parentContext));
            Response<PhotosResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                realm.beginTransaction();

                List<Photo> localPhotos = realm.where(Photo.class).findAll();
                List<Photo> serverPhotos = response.body().getPhotosList();

                for (Photo photo : localPhotos) {

                    // A server match refreshes the row unless the row is waiting for deletion,
                    // which keeps it hidden until the delete goes through.
                    Photo serverPhoto = Helpers.photoListGetById(serverPhotos, photo.getId());
                    if (serverPhoto != null) {
                        if (!"delete".equalsIgnoreCase(photo.getSyncStatus())) {
                            photo.setUrl(serverPhoto.getUrl());
                            photo.setStatus(serverPhoto.getStatus());
                            photo.setIsProfilePhoto(serverPhoto.getIsProfilePhoto());
                            photo.setSyncStatus("synced");
                        }
                    } else {
                        // Records missing from the server are dropped unless they are still
                        // waiting to upload.
                        if (!"upload".equalsIgnoreCase(photo.getSyncStatus()))
                            photo.deleteFromRealm();
                    }
                }

                // Committed before re-querying, so rows just deleted are not counted as present
                // when deciding what to add.
                realm.commitTransaction();

                localPhotos = realm.where(Photo.class).findAll();

                realm.beginTransaction();
                // Server photos with no local row are added as synced; addPhotoLocal writes inside
                // this open transaction.
                for (Photo serverPhoto : serverPhotos)
                    if (!Helpers.photoListContains(localPhotos, serverPhoto.getId()))
                        addPhotoLocal(parentContext, realm, serverPhoto);
                realm.commitTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any open transaction is rolled back, so a failed reconcile leaves the local rows as
            // they were after the upload and delete steps.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        realm.close();

        parentContext.sendBroadcast(new Intent(BROADCAST_PHOTO_SYNC_DONE));
    }

    public static void quickSyncPhotosWithServer(Context parentContext) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            // Any existing row, even one waiting to upload, skips the fetch; this only fills an
            // empty store and does no reconciling.
            if (realm.where(Photo.class).count() > 0)
                return;

            ServiceClient client = ServiceGenerator.createService(ServiceClient.class);
            Call<PhotosResponse> call = client.photos(UserHelpers.getUserToken(parentContext));
            Response<PhotosResponse> response = call.execute();

            if (response.isSuccessful() && response.body().isSuccessful()) {
                realm.beginTransaction();
                // Each server photo is stored as synced in one transaction; a photo that fails to
                // copy is logged, and the rest are still committed.
                for (Photo photo : response.body().getPhotosList()) {
                    addPhotoLocal(parentContext, realm, photo);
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

    /**
     * The image at the Uri, scaled down so that its longest side is at most 1024 pixels; null if
     * it can't be read.
     */
    public static Bitmap getResizedBitmapFromURI(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory.
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // inSampleSize doubles while the next power of two would still leave the longest side
            // at 1024 or more. A 4000x3000 image stops at 2 and decodes to 2000x1500.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // The exact scale then brings the longest side down to 1024: 2000x1500 times 0.512
            // gives 1024x768. A smaller image keeps a scale of 1 and is not resized.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (Exception e) {
            // An unreadable Uri ends up here, and so does a failed decode, whose null bitmap
            // throws on getWidth.
            e.printStackTrace();
            return null;
        }
    }

    /** The largest centred circle of the bitmap, transparent around it. */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first; SRC_IN then keeps the photo's pixels only where that
        // circle is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The square is cut from the middle: a 300x200 bitmap gives a size of 200, with left 50
        // and top 0.
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
