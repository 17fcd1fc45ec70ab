/*
 * Feeds a grid of photos or videos from a list of Media. Each cell shows a thumbnail that Glide
 * loads from the media URI, and a selection mark when the media's URI is in the selected list. A
 * lock icon appears when the whole gallery is private, and a duration label appears for videos. A
 * duration missing on a Media is read from the file on a background thread and cached back onto
 * that Media, so later binds show it directly. Thumbnails load only after the cell is laid out,
 * through a post on its image layout.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.views.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPhotosAdapter extends BaseAdapter {
    LayoutInflater inflater;

    private Context ctx;
    private List<Media> photo;
    private List<Media> selectedPhotos;
    /**
     * isPhoto, isPrivate and hideSelection apply to every cell, not to individual items.
     */
    private Boolean isPhoto;
    private Boolean isPrivate;
    private Boolean hideSelection;

    public GalleryPhotosAdapter(Context ctx, List<Media> photo, Boolean isPhoto, Boolean isPrivate, Boolean hideSelection) {
        this.ctx = ctx;
        this.photo = photo;
        this.isPhoto = isPhoto;
        this.isPrivate = isPrivate;
        this.hideSelection = hideSelection;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPhotos = new ArrayList<Media>();
    }

    /**
     * Same as the full constructor with hideSelection false, so selected cells use the default
     * selected icon.
     */
    public GalleryPhotosAdapter(Context ctx, List<Media> photo, Boolean isPhoto, Boolean isPrivate) {
        this(ctx, photo, isPhoto, isPrivate, false);
    }

    /**
     * None of these setters calls notifyDataSetChanged, so visible cells change only on their next
     * getView.
     */
    public void setList(List<Media> photo) {
        this.photo = photo;
    }

    public void setIsPhoto(Boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public void setSelectedPhotos(List<Media> photos) {
        this.selectedPhotos = photos;
    }

    /**
     * Last measured size of a cell's image area, written on the UI thread by the posted runnable
     * and read only for logging in loadImage; -1 until the first cell is laid out.
     */
    int width = -1;
    int height = -1;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.grid_video_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        final Media p = photo.get(position);

        // Selection matches by URI, so a different Media object with the same URI still shows as
        // selected.
        if ((selectedPhotos.size() > 0) && (Helpers.mediaListContainsByUri(selectedPhotos, p.getUri()))) {
            holder.selected_border.setVisibility(View.VISIBLE);
            holder.selection_image.setVisibility(View.VISIBLE);
            // hideSelection changes only which selected icon is drawn; the border and the icon are
            // still shown.
            if (hideSelection) {
                holder.selection_image.setImageResource(R.drawable.photo_selected_2);
            } else {
                holder.selection_image.setImageResource(R.drawable.photo_selected);
            }
        } else {
            holder.selected_border.setVisibility(View.GONE);
            holder.selection_image.setVisibility(View.GONE);
        }

        if (isPhoto) {
            holder.video_duration_image.setVisibility(View.GONE);
            holder.video_duration_text.setVisibility(View.GONE);
        } else {
            holder.video_duration_image.setVisibility(View.VISIBLE);
            holder.video_duration_text.setVisibility(View.VISIBLE);
            // The duration is read from the file only once; after that the value cached on the
            // Media is shown.
            // The label is tagged with the video it shows, so a late read for another leaves it.
            holder.video_duration_text.setTag(p);
            if (p.getVideoDuration() == null) {
                holder.video_duration_text.setText("");
                loadVideoTime(p, holder);
            } else {
                holder.video_duration_text.setText(p.getVideoDurationText());
            }
        }

        if (isPrivate) {
            holder.lock_image.setVisibility(View.VISIBLE);
        } else {
            holder.lock_image.setVisibility(View.GONE);
        }

        // Deferred with post, so it runs after layout, once the cell's size can be read.
        holder.image_layout.post(new Runnable(){
            public void run() {
                width = holder.image_layout.getWidth();
                height = holder.image_layout.getHeight();
                loadImage(p.getUri(), holder);
            }
        });

        return view;
    }

    private void loadImage(String p, final ViewHolder holder) {
        // A null URI clears any pending Glide request on the recycled view and shows the small
        // avatar instead.
        if (p != null) {
            Log.v("bitmap","width: " + width + " height: " + height);
            try {
                // Loads at a fixed 85dp square, center-cropped, whatever the measured size. The
                // application context ties the request to the app's lifecycle rather than an
                // activity's.
                Glide.with(ctx.getApplicationContext()).load(p).asBitmap().centerCrop().override(Helpers.dp2px(ctx, 85), Helpers.dp2px(ctx, 85)).placeholder(R.drawable.profile_avatar_small)
                    .error(R.drawable.profile_avatar_small).into(holder.image);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.profile_avatar_small);
        }
    }

    private void loadVideoTime(final Media video, final ViewHolder holder) {

        // Nothing is read for a Media with no path or a missing file; its label stays blank, and
        // the duration stays null, so every later bind tries again.
        if (video.getPath() != null) {
            final File file = new File(video.getPath());

            if (file.exists()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean error = true;
                        // Up to two attempts. error starts true, so the first attempt always runs,
                        // and the second runs only if the first threw.
                        for (int i = 0; i < 2; i++) {
                            if (error) {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(ctx, Uri.fromFile(file));
                                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                                    // The metadata duration is in milliseconds; integer division
                                    // truncates it to whole seconds, so 95400 ms becomes 95.
                                    final long duration = Long.parseLong(time) / 1000;
                                    holder.video_duration_text.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The duration is cached on the UI thread even if the
                                            // label now shows another item, so this Media's next
                                            // bind skips the read.
                                            video.setVideoDuration(duration);
                                            // Reference comparison with the tag set in getView, so
                                            // a recycled label now bound to another Media is left
                                            // alone.
                                            if (holder.video_duration_text.getTag() == video) {
                                                holder.video_duration_text.setText(video.getVideoDurationText());
                                            }
                                        }
                                    });

                                    error = false;
                                } catch (Exception ex) {

                                    ex.printStackTrace();

                                    // On failure the label is blanked while it still shows this
                                    // video.
                                    holder.video_duration_text.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (holder.video_duration_text.getTag() == video) {
                                                holder.video_duration_text.setText("");
                                            }
                                        }
                                    });
                                    error = true;
                                } finally {
                                    try {
                                        // Released after each attempt, successful or not, so every
                                        // retriever's resources are freed.
                                        retriever.release();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            try {
                                wait(500);
                            } catch(Exception e) {}
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Holds the cell's child views, found by id once when the cell is inflated; getView reuses it
     * through the view's tag.
     */
    static class ViewHolder {
        @BindView(R.id.grid_item_image) ImageView image;
        @BindView(R.id.selection_image) ImageView selection_image;
        @BindView(R.id.image_layout) SquareRelativeLayout image_layout;
        @BindView(R.id.video_duration_image) ImageView video_duration_image;
        @BindView(R.id.video_duration_text) TextView video_duration_text;
        @BindView(R.id.lock_image) ImageView lock_image;
        @BindView(R.id.selected_border) View selected_border;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return photo.size() ;
    }

    @Override
    public Object getItem(int i) {
        return photo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }
}
