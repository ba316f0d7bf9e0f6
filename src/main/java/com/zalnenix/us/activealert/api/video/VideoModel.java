/*
 * Maps one resource-centre video entry from JSON through the @SerializedName keys; the class has
 * only getters, so code can read an entry but not change it after Gson builds it.
 */
package com.zalnenix.us.activealert.api.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video of the resource centre, with the URL of its thumbnail.
 */
public class VideoModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subTitle")
    @Expose
    private String subTitle;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * The video's own address, kept apart from the thumbnail URL below; either may be null when
     * the answer omits it.
     */
    @SerializedName("urlResourcePath")
    @Expose
    private String urlResourcePath;
    @SerializedName("urlResourceThumbnailPath")
    @Expose
    private String urlResourceThumbnailPath;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrlResourcePath() {
        return urlResourcePath;
    }

    public String getUrlResourceThumbnailPath() {
        return urlResourceThumbnailPath;
    }
}
