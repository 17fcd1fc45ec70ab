package com.ixdatia.boys.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen photo: the photo fits the view, a pinch zooms it (1x to 4x) and a
 * drag pans a zoomed photo within its edges.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to position the photo.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so zoom stays between 1 and 4. At zoom 3, a pinch step of 2
                // is cut to 4/3, and at zoom 1 any shrinking step becomes 1.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new photo always starts fitted and unzoomed.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change drops any zoom and refits the photo to the new bounds.
        fit();
    }

    /** Shows the whole photo centred, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        // With no drawable, no intrinsic size, or no layout yet, the matrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. A drag pans only when no pinch is in progress and
        // the photo is zoomed.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            applyMatrix();
        }
        // The last position is stored on every event, including down, so a drag's first move is
        // measured from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Unzoomed, a swipe is left to the pager around the view.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the down.
        return true;
    }

    /** Keeps the photo over the view: no gap at an edge it is wider or taller than. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(shown);
            matrix.postTranslate(correction(shown.left, shown.right, getWidth()), correction(shown.top, shown.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /** The shift that centres a side shorter than the view, or closes a gap at one of its ends. */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            // A side no longer than the view is centred. For example, 300 px of photo at 0..300 in
            // a 500 px view shifts by 100, to 100..400.
            return size / 2f - (start + end) / 2;
        }
        // A longer side is pulled back to the edge where a gap opened. A left end at 20 shifts by
        // -20, and a right end at 480 in a 500 px view shifts by +20.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }
}
