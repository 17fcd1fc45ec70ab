/*
 * Feeds a photo grid in which position 0 is a fixed photo icon cell and positions 1..n show photo
 * entries 0..n-1. getView reuses cells through a ViewHolder kept in the view tag and sets the
 * lock, selection and pending markers at once. It then posts the image load to the cell's layout,
 * so loadImage runs later on the UI thread. Each holder records the Photo it currently shows and
 * its Glide target, so a posted load for a rebound cell is dropped and an older load is cleared
 * before a new one starts. setList and setSelectedPhotos replace the backing lists, and selection
 * is matched by photo id.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.utils.Helpers;
import com.ixdatia.boys.utils.IdsHelpers;
import com.ixdatia.boys.views.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPhotosAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Backing list; grid position i shows photo.get(i - 1) because position 0 is the icon.
     */
    private List<Photo> photo;
    LayoutInflater inflater;

    /**
     * Stays -1 until the first posted load runs; every cell shares these two fields, and they are
     * written just before each loadImage call.
     */
    int width = -1;
    int height = -1;

    /**
     * Ids of photos drawn as selected; empty at first, so no cell shows a border until
     * setSelectedPhotos is called.
     */
    private List<String> selectedPhotos;

    public MyPhotosAdapter(Context ctx, List<Photo> photo) {
        this.ctx = ctx;
        this.photo = photo;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPhotos = new ArrayList<String>();
    }

    public void setList(List<Photo> photos) {
        photo = photos;
    }

    public void setSelectedPhotos(List<String> newSelectedPhotos) {
        selectedPhotos = newSelectedPhotos;
    }

    @Override
    public int getCount() {
        // One extra cell for the icon, so an empty list still gives a count of 1.
        return photo.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The icon cell has no Photo behind it; otherwise the index shifts down, e.g. i = 3
        // returns photo.get(2).
        if (i == 0) return null;
        return photo.get(i -1);
    }

    @Override
    public long getItemId(int i) {
        // The id follows the grid position, not the photo.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A recycled cell already carries its holder in the tag from when it was inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.grid_photo_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        if (i == 0) {
            // First cell shows the photo icon
            holder.shown = null;
            // Setting shown to null makes any pending posted load for this cell return early, and
            // clearing the target stops an in-flight bitmap from replacing the icon.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            holder.image.setImageResource(R.drawable.photo_icon);
            holder.moderation_image.setVisibility(View.GONE);
            holder.profile_tag_image.setVisibility(View.GONE);
            holder.profile_tag_text.setVisibility(View.GONE);
            holder.lock_image.setVisibility(View.GONE);
            holder.selected_border.setVisibility(View.GONE);
        } else {
            // Same one-place offset as getItem.
            final Photo p = photo.get(i - 1);

            if (p.isPrivate()) {
                holder.lock_image.setVisibility(View.VISIBLE);
            } else {
                holder.lock_image.setVisibility(View.GONE);
            }

            // moderation_image serves both as the selection badge and the pending marker: selected
            // and pending shows photo_selected_pending, selected alone shows photo_selected,
            // pending alone shows clock, and neither hides it.
            if (selectedPhotos.size() > 0 && Helpers.listContains(selectedPhotos, p.getId())) {
                // Set as been selected
                holder.selected_border.setVisibility(View.VISIBLE);
                holder.moderation_image.setVisibility(View.VISIBLE);

                if (p.isPending()) {
                    holder.moderation_image.setImageResource(R.drawable.photo_selected_pending);
                } else {
                    holder.moderation_image.setImageResource(R.drawable.photo_selected);
                }
            }
            else {
                // Set as not been selected
                holder.selected_border.setVisibility(View.GONE);
                if (p.isPending()) {
                    holder.moderation_image.setImageResource(R.drawable.clock);
                    holder.moderation_image.setVisibility(View.VISIBLE);
                } else {
                    holder.moderation_image.setVisibility(View.GONE);
                }
            }

            // The final copy lets the Runnable capture the holder, and shown is set before posting
            // so the run can compare identity.
            final ViewHolder viewHolder = holder;
            viewHolder.shown = p;
            // The load is posted so it runs after layout, at a fixed 85dp square. A cell reused
            // meanwhile for another photo or the icon skips it.
            holder.image_layout.post(new Runnable() {
                @Override
                public void run() {
                    // Compared by reference, so a cell rebound to another Photo, or to the icon
                    // (null), skips this stale load.
                    if (viewHolder.shown != p) {
                        return;
                    }
                    // 85dp is converted to pixels for the current screen density on every run.
                    width = Helpers.dp2px(ctx, 85);
                    height = Helpers.dp2px(ctx, 85);

                    loadImage(p, viewHolder);
                }
            });
        }

        return view;
    }

    /**
     * Picks an image source in order: a local file named by the photo id in the app files
     * directory, then the photo URL, then the avatar drawable. It also sets the profile tag.
     */
    private void loadImage(Photo p, ViewHolder holder) {
        // With no id there is no file to look up, so the avatar drawable goes straight into the
        // image view.
        if (p.getId() != null) {
            // The target is sized from the shared width and height fields, so it uses whatever
            // values the last posted run wrote. The cell's earlier load is cancelled first.
            if (holder.target != null) {
                Glide.clear(holder.target);
            }
            // Kept on the holder so the next bind, or the icon cell, can cancel it; the bitmap is
            // handed to the image view by hand in onResourceReady.
            SimpleTarget target = holder.target = new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            holder.image.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed file or URL load leaves the small avatar in place of the
                            // photo.
                            holder.image.setImageResource(R.drawable.profile_avatar_small);
                        }
                    };

            // A local copy, when present, wins over the URL.
            File file = new File(ctx.getFilesDir(), p.getId());
            if (file.exists()) {
                Glide.with(ctx)
                        .load(file)
                        .asBitmap().centerCrop()
                        .placeholder(R.drawable.profile_avatar_small)
                        .error(R.drawable.profile_avatar_small)
                        .into(target);
            }
            else if (p.getUrl() != null) {
                Glide.with(ctx)
                        .load(p.getUrl())
                        .asBitmap().centerCrop()
                        .placeholder(R.drawable.profile_avatar_small)
                        .error(R.drawable.profile_avatar_small)
                        .into(target);
            }else {
                // With neither a file nor a URL, the avatar is loaded directly into the image
                // view; the previous target was already cleared above.
                Glide.with(ctx)
                        .load(R.drawable.profile_avatar_small)
                        .centerCrop()
                        .placeholder(R.drawable.profile_avatar_small)
                        .error(R.drawable.profile_avatar_small)
                        .into(holder.image);
            }
        }
        else {
            // Same avatar fallback as the branch for a photo that has a file name but no source.
            Glide.with(ctx)
                    .load(R.drawable.profile_avatar_small)
                    .centerCrop()
                    .placeholder(R.drawable.profile_avatar_small)
                    .error(R.drawable.profile_avatar_small)
                    .into(holder.image);
        }

        // The tag shows only for a profile photo that is not private. Because this runs from the
        // posted task, a cell's tag changes only once that task runs.
        if (p.getIsProfilePhoto() && !p.isPrivate()) {
            holder.profile_tag_image.setVisibility(View.VISIBLE);
            holder.profile_tag_text.setVisibility(View.VISIBLE);
            holder.profile_tag_text.setText(IdsHelpers.getPropertyNameFromID(ctx, "profile_photo_tag"));
        } else {
            holder.profile_tag_image.setVisibility(View.GONE);
            holder.profile_tag_text.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one cell's views, filled by ButterKnife from the annotations, plus two fields the
     * adapter manages itself.
     */
    static class ViewHolder {
        @BindView(R.id.grid_item_image)
        ImageView image;

        @BindView(R.id.moderation_image)
        ImageView moderation_image;

        @BindView(R.id.profile_tag_image)
        ImageView profile_tag_image;

        @BindView(R.id.profile_tag_text)
        TextView profile_tag_text;

        /**
         * The Photo this cell was last bound to; null while it shows the icon.
         */
        Photo shown;
        /**
         * The latest Glide target for this cell; replaced by loadImage and cleared before reuse.
         */
        SimpleTarget target;

        @BindView(R.id.image_layout)
        SquareRelativeLayout image_layout;

        @BindView(R.id.lock_image)
        ImageView lock_image;

        @BindView(R.id.selected_border)
        View selected_border;

        /**
         * Fills every annotated field from the inflated grid_photo_item view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
