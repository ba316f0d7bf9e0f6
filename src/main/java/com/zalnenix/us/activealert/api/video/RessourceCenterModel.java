/*
 * Gson fills both lists from one resource-centre answer; either list stays null if its key is
 * missing.
 */
package com.zalnenix.us.activealert.api.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The resource centre's content: its PDFs and its videos.
 */
public class RessourceCenterModel {

    @SerializedName("pdfs")
    @Expose
    private ArrayList<PdfModel> pdfs;
    @SerializedName("videos")
    @Expose
    private ArrayList<VideoModel> videos;

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public ArrayList<PdfModel> getPdfs() {
        return pdfs;
    }

    public ArrayList<VideoModel> getVideos() {
        return videos;
    }
}
