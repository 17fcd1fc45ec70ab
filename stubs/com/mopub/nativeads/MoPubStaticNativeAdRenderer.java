/*
 * Stand-in for MoPub's native ad renderer (com.mopub.nativeads): ads are not rebuilt, so it renders
 * none.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
