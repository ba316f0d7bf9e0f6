/*
 * Gson model of one floor: its name, picture paths for the full image and the thumbnail, and its
 * server id. CurrentAlertModel fills its floor field with this type.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FloorModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("urlPicturePath")
    @Expose
    private String urlPicturePath;
    /**
     * The key's spelling must match the server's exactly, or this path stays null.
     */
    @SerializedName("urlPictureThumbmailPath")
    @Expose
    private String urlPictureThumbmailPath;
    /**
     * Like CurrentAlertModel, the id is read from "_id", not "id".
     */
    @SerializedName("_id")
    @Expose
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlPicturePath() {
        return urlPicturePath;
    }

    public void setUrlPicturePath(String urlPicturePath) {
        this.urlPicturePath = urlPicturePath;
    }

    public String getUrlPictureThumbmailPath() {
        return urlPictureThumbmailPath;
    }

    public void setUrlPictureThumbmailPath(String urlPictureThumbmailPath) {
        this.urlPictureThumbmailPath = urlPictureThumbmailPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
