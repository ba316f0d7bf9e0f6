package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One organisation the user belongs to, with its sites. The id is the id of that membership, the
 * one leaveGroup takes.
 */
public class GroupModel {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("organizationName")
    @Expose
    private String organizationName;
    @SerializedName("listLocations")
    @Expose
    private ArrayList<LocationModel> listLocations;

    public GroupModel(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public ArrayList<LocationModel> getListLocations() {
        return listLocations;
    }

    public void setListLocations(ArrayList<LocationModel> listLocations) {
        this.listLocations = listLocations;
    }
}
