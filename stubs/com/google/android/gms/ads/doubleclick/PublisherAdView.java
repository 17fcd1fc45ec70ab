/*
 * Stand-in for Google's ad banner (com.google.android.gms.ads.doubleclick): ads are not rebuilt,
 * so this is a plain empty view.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
