/*
 * Gson-mapped reunification plan record with an id, title, subtitle, body text and picture URL,
 * each a String that stays null when its key is absent. ReunificationsPlanModel collects these in
 * a list, and LocationModel holds one.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReunificationPlanModel {

    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("urlPicture")
    @Expose
    private String urlPicture;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("subTitle")
    @Expose
    private String subTitle;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accessor names keep the field's lowercase letter after get or set, as with getsubTitle
     * below, so callers must use these exact spellings.
     */
    public String geturlPicture() {
        return urlPicture;
    }

    public void seturlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getsubTitle() {
        return subTitle;
    }

    public void setsubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


}
