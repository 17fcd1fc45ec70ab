/*
 * Feeds a video grid in which position 0 is a fixed video icon cell and positions 1..n show video
 * entries 0..n-1. getView reuses cells through a ViewHolder stored in the view tag and sets the
 * lock and selection markers. It loads a thumbnail with Glide straight into the image view at 85dp
 * square, from a local file named by the video id, else a thumbnail URL, else a placeholder. For a
 * local file it also starts a background thread that reads the duration with
 * MediaMetadataRetriever and posts the formatted m:ss text back to the cell. setList and
 * setSelectedVideos replace the backing lists.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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
import com.ixdatia.boys.models.Video;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.views.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideosAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Backing list; grid position i shows video.get(i - 1).
     */
    private List<Video> video;
    LayoutInflater inflater;

    /**
     * Ids drawn as selected; starts empty until setSelectedVideos supplies a list.
     */
    private List<String> selectedVideos;

    public MyVideosAdapter(Context ctx, List<Video> video) {
        this.ctx = ctx;
        this.video = video;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectedVideos = new ArrayList<String>();
    }

    public void setList(List<Video> videos) {
        video = videos;
    }

    public void setSelectedVideos(List<String> newSelectedVideos) {
        selectedVideos = newSelectedVideos;
    }

    @Override
    public int getCount() {
        // Adds the icon cell, so an empty list gives a count of 1.
        return video.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The icon cell maps to no Video, so it returns null.
        if (i == 0) return null;
        return video.get(i -1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {
            // A recycled cell reuses the holder stored in its tag at inflation.
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.grid_video_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        if (i == 0) {
            // First cell shows the video icon
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.video_icon);
            holder.video_duration_image.setVisibility(View.GONE);
            holder.video_duration_text.setVisibility(View.GONE);
            holder.lock_image.setVisibility(View.GONE);
            holder.selected_border.setVisibility(View.GONE);
            holder.selection_image.setVisibility(View.GONE);
        } else {
            // Shifted by one for the icon cell.
            final Video v = video.get(i - 1);

            // Set lock image
            holder.lock_image.setVisibility(View.VISIBLE);

            // The size check skips the id lookup when nothing is selected; the border and the
            // selection image are shown or hidden together.
            if (selectedVideos.size() > 0 && Helpers.listContains(selectedVideos, v.getId())) {
                // Set as been selected
                holder.selected_border.setVisibility(View.VISIBLE);
                holder.selection_image.setVisibility(View.VISIBLE);
            }
            else {
                // Set as not been selected
                holder.selected_border.setVisibility(View.GONE);
                holder.selection_image.setVisibility(View.GONE);
            }

            if (v.getId() != null) {
                // The file name is the video id inside the app files directory, and its existence
                // decides local versus remote loading.
                final File file = new File(ctx.getFilesDir(), v.getId());
                if (file.exists()) {
                    // A request made with the application context follows the application
                    // lifecycle rather than an activity's.
                    Glide.with(ctx.getApplicationContext())
                            .load(file.getAbsolutePath())
                            .asBitmap().centerCrop()
                            .override(Helpers.dp2px(ctx, 85), Helpers.dp2px(ctx, 85))
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(holder.image);

                    // The final copy is needed for capture by the thread and the posted Runnable.
                    final ViewHolder viewHolder = holder;

                    // Read the video duration off the UI thread
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            // A fresh retriever per thread, released in the finally block.
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            try {
                                media.setDataSource(ctx, Uri.fromFile(file));
                                String durationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // The duration metadata is in milliseconds, and integer division
                                // keeps whole seconds, e.g. "125400" gives 125.
                                long durationL = Long.parseLong(durationStr)/1000;

                                long minutes = durationL / 60;
                                long seconds = durationL - (60 * minutes );
                                // Seconds below 10 get a leading zero and minutes are not padded:
                                // 125 s gives "2:05" and 600 s gives "10:00".
                                final String videoDuration = minutes + ":" + (seconds < 10 ? ("0"+seconds) : seconds);
                                // View changes are posted through the image view so they run on
                                // the UI thread.
                                viewHolder.image.post(new Runnable() {
                                    public void run() {
                                        viewHolder.video_duration_image.setVisibility(View.VISIBLE);
                                        viewHolder.video_duration_text.setVisibility(View.VISIBLE);
                                        viewHolder.video_duration_text.setText(videoDuration);
                                    }
                                });
                            } catch (Exception e) {
                                // Any failure, including a null duration making parseLong throw,
                                // leaves the duration views as they were.
                                e.printStackTrace();
                            } finally {
                                try {
                                    // Errors from release are swallowed so they cannot escape the
                                    // thread.
                                    media.release();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }).start();
                }
                else if (v.getThumbnailUrl() != null) {
                    // With no local file to measure, the duration badge is shown with empty text.
                    Glide.with(ctx.getApplicationContext())
                            .load(v.getThumbnailUrl())
                            .asBitmap().centerCrop()
                            .override(Helpers.dp2px(ctx, 85), Helpers.dp2px(ctx, 85))
                            .placeholder(R.drawable.profile_avatar_small)
                            .error(R.drawable.profile_avatar_small)
                            .into(holder.image);
                    holder.video_duration_image.setVisibility(View.VISIBLE);
                    holder.video_duration_text.setText("");
                }
                else {
                    // The pending request is cleared so a previous load cannot replace the
                    // placeholder, and no duration is known.
                    Glide.clear(holder.image);
                    holder.image.setImageResource(R.drawable.profile_avatar_small);
                    holder.video_duration_image.setVisibility(View.GONE);
                    holder.video_duration_text.setVisibility(View.GONE);
                }
            }
            else {
                // A video with no id falls back to the avatar with no duration, as in the branch
                // above.
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.profile_avatar_small);
                holder.video_duration_image.setVisibility(View.GONE);
                holder.video_duration_text.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holds one video cell's views, all filled by ButterKnife from the annotations.
     */
    static class ViewHolder {
        @BindView(R.id.grid_item_image)
        ImageView image;

        @BindView(R.id.selection_image)
        ImageView selection_image;

        @BindView(R.id.image_layout)
        SquareRelativeLayout image_layout;

        @BindView(R.id.video_duration_image)
        ImageView video_duration_image;

        @BindView(R.id.video_duration_text)
        TextView video_duration_text;

        @BindView(R.id.lock_image)
        ImageView lock_image;

        @BindView(R.id.selected_border)
        View selected_border;

        /**
         * Fills each annotated field from the inflated grid_video_item view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
