// Stand-in for Play services' LocationRequest (fused location needs Play services on a device):
// the fastest interval is what the fused client stand-in asks the platform for (default the real
// one); the interval and priority are taken but not kept.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long fastestInterval = 600000;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
