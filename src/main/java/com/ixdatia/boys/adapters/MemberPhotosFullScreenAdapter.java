/*
 * Shows a list of Photo objects as ViewPager pages. Gallery mode shows zoomable fitted images, and
 * other pages show plain cropped ones. The constructor records the screen size, and
 * instantiateItem asks Glide for each photo at that size through a custom target that writes into
 * the page's ImageView. Each page view serves as its own key for isViewFromObject and destroyItem.
 * getSource decides what gets loaded, so a subclass can change the source without touching how
 * pages are built.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.Photo;
import com.ixdatia.boys.views.TouchImageView;

import java.util.List;

public class MemberPhotosFullScreenAdapter extends PagerAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    View.OnClickListener photoClickListener;
    Boolean isGallery = false;
    int height;
    int width;

    private List<Photo> photos;

    /**
     * Builds an adapter whose pages get no click listener.
     */
    public MemberPhotosFullScreenAdapter(Context context, List<Photo> photos, Boolean isGallery) {
        this(context, photos, isGallery, null);
    }

    public MemberPhotosFullScreenAdapter(Context context, List<Photo> photos,
                                         Boolean isGallery,
                                         View.OnClickListener photoClickListener) {
        this.ctx = context;
        this.photoClickListener = photoClickListener;
        this.photos = photos;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The context is cast to AppCompatActivity to read the display size, so passing any other
        // kind of context throws ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        this.isGallery = isGallery;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View loader, Object container) {
        return loader == container;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView viewLayout;
        // Gallery pages use TouchImageView with FIT_CENTER so the whole photo stays visible, and
        // other pages fill the view with CENTER_CROP.
        if (isGallery)
        {
            viewLayout = new TouchImageView(ctx);
            viewLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            viewLayout = new ImageView(ctx);
            viewLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if(photoClickListener!=null) {
            viewLayout.setOnClickListener(this.photoClickListener);
        }

        Photo p = photos.get(position);
        // A photo whose source is null gets an empty page with nothing loaded.
        if (getSource(p) != null) {
            final ImageView view = viewLayout;
            // The target requests a bitmap sized to the screen's width and height in pixels, such
            // as 1080 by 1920, rather than the page view's own size.
            SimpleTarget target = new SimpleTarget<Bitmap>(this.width, this.height) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // Setting the placeholder when loading starts makes the page show the avatar
                    // until the bitmap arrives.
                    view.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    view.setImageBitmap(bitmap);
                }
            };

            Glide.with(this.ctx)
                    .load(getSource(p))
                    .asBitmap()
                    .placeholder(R.drawable.profile_avatar)
                    .error(R.drawable.profile_avatar)
                    .into(target);
        }

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public Photo getItem(int position) {
        return photos.get(position);
    }

    /** What a page shows: the photo's URL. */
    protected Object getSource(Photo p) {
        return p.getUrl();
    }
}
