// Stand-in for Play services' LocationCallback (fused location needs Play services on a device):
// the base the app extends; like the real one it ignores what a subclass does not override.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
