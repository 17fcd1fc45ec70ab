/*
 * Shows a list of Giphy results as square image cells and reports taps to the listener given at
 * construction. setGifs swaps the whole list and redraws it. getItem lets the caller fetch the
 * result at a reported position.
 */
package com.ixdatia.boys.searchgiphy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.searchgiphy.model.ImagesMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIFs found, as a grid of their small renditions; a tap reports the GIF's position.
 */
public class GifsAdapter extends RecyclerView.Adapter<GifsAdapter.ViewHolder> {

    private final Context context;
    private final OnItemClickListener<ViewHolder> listener;
    private List<ImagesMetadata> gifs = new ArrayList<>();

    public GifsAdapter(Context context, OnItemClickListener<ViewHolder> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGifs(List<ImagesMetadata> gifs) {
        // The given list is kept as it is, not copied, and every cell is rebound.
        this.gifs = gifs;
        notifyDataSetChanged();
    }

    public ImagesMetadata getItem(int position) {
        return gifs.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Each cell is a third of the screen width, matching the three-column grid, so cells are
        // square and fill a row; for example, a 1080 px wide screen gives 360 px cells.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The grid loads the fixed_width rendition, while a selection in SearchActivity uses the
        // original one.
        Glide.with(context).load(gifs.get(position).images.fixed_width.url)
                .placeholder(R.drawable.profile_avatar_small).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct if items shift after binding. It can be RecyclerView.NO_POSITION while
                // the holder is being removed.
                listener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
