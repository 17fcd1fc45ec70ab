package com.ixdatia.boys.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a bar from height 0 to its height (down) or closes it back to 0, ending exactly there so
 * callers can tell an open bar from a closed one by its layout height.
 */
public class DropDownAnimation extends Animation {

    private final View view;
    private final int targetHeight;
    private final boolean down;

    /**
     * targetHeight is in pixels, the unit of layout params.
     */
    public DropDownAnimation(View view, int targetHeight, boolean down) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.down = down;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = down ? interpolatedTime : 1 - interpolatedTime;
        // The last frame snaps to the exact height rather than a truncated product, since 0.999 ×
        // 200 would give 199.
        view.getLayoutParams().height = interpolatedTime >= 1 ? (down ? targetHeight : 0) : (int) (targetHeight * shown);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // The height, and so the bounds, changes every frame.
        return true;
    }
}
