/*
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), not served:
 * shows a bitmap fitted in the view with a crop rectangle over it. A drag near a corner moves that
 * corner, elsewhere inside it moves the rectangle; getCroppedImage cuts the rectangle out of the
 * bitmap at its full resolution.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /** The crop rectangle in bitmap pixels. */
    private final RectF crop = new RectF();
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            crop.inset(bitmap.getWidth() / 10f, bitmap.getHeight() / 10f);
        }
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()));
    }

    /** Bitmap pixels per view pixel, with the bitmap fitted and centred in the view. */
    private float scale() {
        return Math.max((float) bitmap.getWidth() / Math.max(1, getWidth()), (float) bitmap.getHeight() / Math.max(1, getHeight()));
    }

    private float viewX(float bitmapX) {
        return (getWidth() - bitmap.getWidth() / scale()) / 2 + bitmapX / scale();
    }

    private float viewY(float bitmapY) {
        return (getHeight() - bitmap.getHeight() / scale()) / 2 + bitmapY / scale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only corners and the inside respond to a drag; the library also lets each edge be
            // dragged on its own.
            float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
            float reach = 24 * getResources().getDisplayMetrics().density;
            dragCorner = -1;
            for (int i = 0; i < corners.length; i++) {
                if (Math.hypot(viewX(corners[i][0]) - x, viewY(corners[i][1]) - y) < reach) {
                    dragCorner = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (x - lastX) * scale(), dy = (y - lastY) * scale();
            switch (dragCorner) {
                case 0: crop.left += dx; crop.top += dy; break;
                case 1: crop.right += dx; crop.top += dy; break;
                case 2: crop.right += dx; crop.bottom += dy; break;
                case 3: crop.left += dx; crop.bottom += dy; break;
                default:
                    dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                    crop.offset(dx, dy);
            }
            // No minimum size is kept, so a corner can shrink the box to nothing, which
            // getCroppedImage turns into one pixel; the library holds the window to a minimum
            // size.
            crop.sort();
            crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(viewX(0), viewY(0), viewX(bitmap.getWidth()), viewY(bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, shown, paint);
        RectF box = new RectF(viewX(crop.left), viewY(crop.top), viewX(crop.right), viewY(crop.bottom));
        paint.setColor(0x99000000);
        canvas.drawRect(shown.left, shown.top, shown.right, box.top, paint);
        canvas.drawRect(shown.left, box.bottom, shown.right, shown.bottom, paint);
        canvas.drawRect(shown.left, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, shown.right, box.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(box, paint);
        // ON_TOUCH draws no guidelines here; the library shows them while the crop window is
        // dragged.
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(box.left + box.width() * i / 3, box.top, box.left + box.width() * i / 3, box.bottom, paint);
                canvas.drawLine(box.left, box.top + box.height() * i / 3, box.right, box.top + box.height() * i / 3, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
