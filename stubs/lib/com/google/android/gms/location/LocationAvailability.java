// Stand-in for Play services' LocationAvailability (fused location needs Play services on a
// device): whether fixes can currently be had.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
