/*
 * Pages through a list of Media items as zoomable photos or as tappable videos, depending on the
 * isPhoto flag fixed at construction. instantiateItem builds the view for one position, adds it to
 * the container and returns the view itself as the page key. That is why isViewFromObject compares
 * by identity and destroyItem removes the same object.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Media;
import com.ixdatia.boys.views.TouchImageView;

import java.util.ArrayList;

public class MediaAdapter extends PagerAdapter {
    private ArrayList<Media> itemsList;
    private Context context;
    private Boolean isPhoto;

    public MediaAdapter(Context context,ArrayList<Media> itemsList, Boolean isPhoto) {
        this.itemsList = itemsList;
        this.context = context;
        this.isPhoto = isPhoto;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewLayout;
        // In photo mode the item's URI is loaded with Glide into a TouchImageView and fitted
        // inside it, with the large avatar shown while loading and on error.
        if (isPhoto) {
            viewLayout = new TouchImageView(context);
            Glide.with(context)
                    .load(itemsList.get(position).getUri())
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.profile_avatar)
                    .error(R.drawable.profile_avatar)
                    .into((TouchImageView) viewLayout);
        } else {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewLayout = mInflater.inflate(R.layout.item_mediatag_videoview, null);

            final VideoView videoview = (VideoView)viewLayout.findViewById(R.id.videoview);
            final RelativeLayout videoButton = (RelativeLayout) viewLayout.findViewById(R.id.video_button);

            videoview.setVideoURI(Uri.parse(itemsList.get(position).getUri()));
            // Once prepared, starting, pausing and seeking to 0 leaves the video at its beginning
            // without playing, so playback starts only when the page is tapped.
            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoview.start();
                    videoview.pause();
                    videoview.seekTo(0);
                }
            });

            // Reaching the end shows the button overlay again, so it also returns when the video
            // stops by itself and not only after a tap pauses it.
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoButton.setVisibility(View.VISIBLE);
                }
            });
            // A tap toggles playback: pausing shows the button overlay and starting hides it.
            viewLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        videoButton.setVisibility(View.VISIBLE);
                    } else {
                        videoview.start();
                        videoButton.setVisibility(View.GONE);
                    }
                }
            });
        }
        viewLayout.setTag(position);
        container.addView(viewLayout);
        return viewLayout;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE marks every page as stale, so after notifyDataSetChanged the ViewPager
     * destroys all pages and rebuilds them from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public Media getItem(int i) {
        return itemsList.get(i);
    }
}
