/*
 * Animates a view's layout height linearly from its height at construction to a target height,
 * requesting a new layout on every frame.
 */
package com.ixdatia.boys.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from its current height to the target height.
 */
public class LayoutResizeAnimation extends Animation {

    private final View view;
    private final float targetHeight;
    private final int startHeight;

    public LayoutResizeAnimation(View view, float targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        // MATCH_PARENT and WRAP_CONTENT are negative, so in those cases the measured height is
        // used as the start.
        this.startHeight = view.getLayoutParams().height >= 0 ? view.getLayoutParams().height : view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 200 to 50, time 0.5 gives 125; the cast truncates any fraction.
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
