/*
 * Stand-in for MoPub's native ad positioning (com.mopub.nativeads): ads are not rebuilt; it keeps
 * the positions it is given.
 */
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public final class MoPubNativeAdPositioning {

    private MoPubNativeAdPositioning() { }

    public static class MoPubClientPositioning {
        final List<Integer> fixedPositions = new ArrayList<>();
        int repeatInterval;

        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            repeatInterval = interval;
            return this;
        }
    }
}
