/*
 * Maps the JSON keys "androidCase" and "androidLink" to two strings through plain get/set pairs;
 * each stays null when its key is missing, so callers check before using the link.
 */
package com.zalnenix.us.activealert.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model holding the Android store case and link
 */
public class StoreModel {
    @SerializedName("androidCase")
    @Expose
    private String androidCase;
    @SerializedName("androidLink")
    @Expose
    private String androidLink;

    public String getAndroidCase() {
        return androidCase;
    }

    public void setAndroidCase(String androidCase) {
        this.androidCase = androidCase;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }
}
