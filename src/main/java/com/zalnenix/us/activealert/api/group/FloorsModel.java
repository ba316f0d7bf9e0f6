/*
 * Holds the floor list Gson reads from a site's JSON and computes nothing of its own.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the "floorList" array of a site.
 */
public class FloorsModel {

    @SerializedName("floorList")
    @Expose
    private ArrayList<FloorModel> floorList;

    public FloorsModel(ArrayList<FloorModel> floorList) {
        this.floorList = floorList;
    }

    /**
     * Returns the stored list itself, or null when the key was absent from the answer.
     */
    public ArrayList<FloorModel> getFloorList() {
        return floorList;
    }
}
