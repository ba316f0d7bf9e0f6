/*
 * Gson model of map bounds, given by a northeast and a southwest corner point plus a zoom setting,
 * which are only stored and returned.
 */
package com.zalnenix.us.activealert.api.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalnenix.us.activealert.api.group.PointModel;

public class MapBoundsModel {


    @SerializedName("northeast")
    @Expose
    private PointModel northeast;
    @SerializedName("southwest")
    @Expose
    private PointModel southwest;
    /**
     * Zoom is read as a nested ZoomModel object, so a plain number under "zoom" would not parse.
     */
    @SerializedName("zoom")
    @Expose
    private ZoomModel zoom;

    public PointModel getNortheast() {
        return northeast;
    }

    public void setNortheast(PointModel northeast) {
        this.northeast = northeast;
    }

    public PointModel getSouthwest() {
        return southwest;
    }

    public void setSouthwest(PointModel southwest) {
        this.southwest = southwest;
    }

    public ZoomModel getZoom() {
        return zoom;
    }

    public void setZoom(ZoomModel zoom) {
        this.zoom = zoom;
    }

}
