/*
 * Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location): the
 * check answers from the framework's LocationManager, so the requests given are not kept.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
