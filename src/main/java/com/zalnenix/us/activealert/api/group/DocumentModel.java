package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A document attached to a site: a title and the URL of its PDF.
 */
public class DocumentModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("urlDocumentPath")
    @Expose
    private String urlDocumentPath;

    public DocumentModel(String title, String urlDocumentPath) {
        this.title = title;
        this.urlDocumentPath = urlDocumentPath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlDocumentPath() {
        return urlDocumentPath;
    }
}
