/*
 * Holds one latitude and longitude pair, either read by Gson or built in code; with no setters,
 * other code can only read it.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point on the map in degrees.
 */
public class PointModel {

    /**
     * These are primitive doubles, so a key missing from the JSON leaves the value at 0.0 rather
     * than null.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public PointModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
