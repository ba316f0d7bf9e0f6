/*
 * Maps one resource-centre PDF entry with Gson; there are no setters, and any key absent from the
 * answer leaves its getter returning null.
 */
package com.zalnenix.us.activealert.api.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A PDF of the resource centre.
 */
public class PdfModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subTitle")
    @Expose
    private String subTitle;
    /**
     * The URL string exactly as the server sent it.
     */
    @SerializedName("urlResourcePath")
    @Expose
    private String urlResourcePath;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrlResourcePath() {
        return urlResourcePath;
    }
}
