// Stand-in for Play services' Geofence (geofencing needs Play services on a device): a circular
// region watched for the given transitions, named by its request id.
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

    public double getLatitude() {
        return builder.latitude;
    }

    public double getLongitude() {
        return builder.longitude;
    }

    public float getRadius() {
        return builder.radius;
    }

    public int getTransitionTypes() {
        return builder.transitionTypes;
    }

    public long getExpirationDuration() {
        return builder.expirationDuration;
    }

    public int getNotificationResponsiveness() {
        return builder.notificationResponsiveness;
    }

    public int getLoiteringDelay() {
        return builder.loiteringDelay;
    }

    public static final class Builder {
        private String requestId;
        private double latitude, longitude;
        private float radius;
        private int transitionTypes, notificationResponsiveness, loiteringDelay = -1;
        private long expirationDuration;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expirationDuration = durationMillis;
            return this;
        }

        public Builder setNotificationResponsiveness(int notificationResponsivenessMs) {
            notificationResponsiveness = notificationResponsivenessMs;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
