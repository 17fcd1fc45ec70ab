/*
 * Stand-in for MoPub's banner (com.mopub.mobileads): ads are not rebuilt, so this is a plain empty
 * view that loads nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads nothing, unlike MoPub's, which requests a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
