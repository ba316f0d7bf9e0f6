package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group profile of an organisation (staff, teachers...): the recipients of a mass text.
 */
public class GroupProfile {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("profileName")
    @Expose
    private String profileName;

    public GroupProfile(String id, String profileName) {
        this.id = id;
        this.profileName = profileName;
    }

    public String getId() {
        return id;
    }

    public String getProfileName() {
        return profileName;
    }
}
