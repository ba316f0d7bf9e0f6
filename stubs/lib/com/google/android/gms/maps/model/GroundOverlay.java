// Stand-in for Google Maps' GroundOverlay (the Maps SDK needs Play services on a device): an image
// laid on the map over a box, kept by the GoogleMap stand-in until remove() or clear().
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> map;
    private final GroundOverlayOptions options;

    public GroundOverlay(List<GroundOverlay> map, GroundOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLngBounds getBounds() {
        return options.getBounds();
    }

    public void remove() {
        map.remove(this);
    }
}
