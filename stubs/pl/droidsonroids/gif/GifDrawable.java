/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served build decodes
 * with an Android-only native library. This one decodes with the framework: ImageDecoder animates
 * the GIF where it can (Android 9 and later); elsewhere the first frame is shown still.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifDrawable extends Drawable implements Drawable.Callback {

    private final Drawable frames;

    public GifDrawable(byte[] bytes) throws IOException {
        Drawable decoded = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                decoded = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            } catch (Exception e) {
                decoded = null;
            }
        }
        if (decoded == null) {
            Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (first == null) {
                throw new IOException("Not a GIF the framework can decode");
            }
            decoded = new BitmapDrawable(null, first);
        }
        frames = decoded;
        frames.setCallback(this);
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frames.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
