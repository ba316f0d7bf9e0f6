// Stand-in for Play services' Geofence (geofencing needs Play services on a device): a geofence
// named by its request id, watched for the given transitions. Its region and timings are taken
// but not kept: nothing here watches location (see GeofencingEvent).
package com.google.android.gms.location;

public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final Builder builder;

    private Geofence(Builder builder) {
        this.builder = builder;
    }

    public String getRequestId() {
        return builder.requestId;
    }

    public int getTransitionTypes() {
        return builder.transitionTypes;
    }

    public static final class Builder {
        private String requestId;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        public Builder setNotificationResponsiveness(int notificationResponsivenessMs) {
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
