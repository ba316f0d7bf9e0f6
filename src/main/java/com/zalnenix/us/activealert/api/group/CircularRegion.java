/*
 * Gson model of a circle made of a center point, a radius and a numeric unit value.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CircularRegion {

    @SerializedName("center")
    @Expose
    private PointModel center;
    /**
     * Stored as a float even though getRadius returns a double, so values carry only float
     * precision.
     */
    @SerializedName("radius")
    @Expose
    private float radius;
    /**
     * Unit is numeric, so the JSON must hold a number here, not a text label.
     */
    @SerializedName("unit")
    @Expose
    private float unit;

    public PointModel getCenter() {
        return center;
    }

    public void setCenter(PointModel center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getUnit() {
        return unit;
    }

    public void setUnit(float unit) {
        this.unit = unit;
    }
}
