/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): the served build decodes
 * with an Android-only native library. This is an ImageView; GIFs come to it as GifDrawables.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
