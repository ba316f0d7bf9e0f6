// Stand-in for Google Maps' GroundOverlayOptions (the Maps SDK needs Play services on a device):
// the bounds are kept; the image, clickable and z-index are taken but not kept.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions clickable(boolean clickable) {
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
