// Stand-in for Google Maps' BitmapDescriptor (the Maps SDK needs Play services on a device): the
// image a marker or ground overlay shows; the stand-in draws nothing, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
