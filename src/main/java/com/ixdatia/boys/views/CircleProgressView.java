/*
 * Draws a progress ring and animates it between values. setProgressWithAnimation runs a
 * ValueAnimator that writes each frame's value into the progress field and invalidates, and onDraw
 * paints a translucent white track and then the progress arc in a solid colour sized by that
 * field.
 */
package com.ixdatia.boys.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress drawn as a ring filled clockwise from the top, 0 to 100.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the ring from its current progress to the given one over the duration in milliseconds.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        // Cancelling a running animation first keeps two animators from writing progress at once;
        // the new one starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, and the oval is inset by half a stroke so the line's
        // outer edge touches the view's bounds; e.g. 200 px wide gives a 20 px stroke and an oval
        // from 10 to 190.
        float stroke = getWidth() / 10f;
        RectF ring = new RectF(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        canvas.drawOval(ring, paint);
        paint.setColor(Color.rgb(0xf6, 0xaf, 0x26));
        // -90 degrees starts the arc at 12 o'clock; the sweep is progress percent of 360, so 25
        // gives 90 degrees clockwise.
        canvas.drawArc(ring, -90, 360 * progress / 100, false, paint);
    }
}
