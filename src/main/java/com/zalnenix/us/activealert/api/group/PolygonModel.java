/*
 * Gson-mapped polygon: a color string and an ordered list of PointModel vertices under the key
 * "bounds".
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PolygonModel {
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("bounds")
    @Expose
    private ArrayList<PointModel> bounds;

    public ArrayList<PointModel> getBounds() {
        return bounds;
    }

    public PolygonModel() {
    }

    /**
     * Sets only the vertices; color stays null until setColor or JSON mapping provides it.
     * LocationModel's two-argument constructor takes a polygon like this.
     */
    public PolygonModel(ArrayList<PointModel> bounds) {
        this.bounds = bounds;
    }

    public void setBounds(ArrayList<PointModel> bounds) {
        this.bounds = bounds;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
