// Stand-in for Google Maps' UiSettings (the Maps SDK needs Play services on a device): the map's
// gesture and button switches, taken but not kept (the stand-in shows no buttons and takes no
// gestures).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
