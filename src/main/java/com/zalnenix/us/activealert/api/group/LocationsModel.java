/*
 * Wraps the JSON array under "listLocations" into a list of LocationModel; null when the key is
 * missing, and returned by reference rather than copied.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationsModel {
    @SerializedName("listLocations")
    @Expose
    private ArrayList<LocationModel> locationsList;

    public ArrayList<LocationModel> getLocationsList() {
        return locationsList;
    }

    public void setLocationsList(ArrayList<LocationModel> locationsList) {
        this.locationsList = locationsList;
    }
}
