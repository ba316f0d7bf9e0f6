// Stand-in for Play services' LocationSettingsRequest (the settings check needs Play services on a
// device): the settings check answers success whatever it asks, so the location requests are taken
// but not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
