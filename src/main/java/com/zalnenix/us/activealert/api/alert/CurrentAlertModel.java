/*
 * Gson model of an alert's current state: its id, type and subtype, advice text, a dot position
 * and the floor that position is on. Annotated fields read the JSON key named in @SerializedName.
 * reunificationPlanModel has neither annotation, so Gson fills it under its field name only when
 * not set to require @Expose; otherwise it is set only through its setter.
 */
package com.zalnenix.us.activealert.api.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalnenix.us.activealert.api.group.FloorModel;
import com.zalnenix.us.activealert.api.group.ReunificationPlanModel;

public class CurrentAlertModel {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("subType")
    @Expose
    private String subType;
    /**
     * The JSON key must match the server's spelling exactly; changing the string makes this field
     * stay null.
     */
    @SerializedName("associetedAdviceText")
    @Expose
    private String associetedAdviceText;
    /**
     * Primitive doubles: when the key is absent they stay 0.0, which cannot be told apart from a
     * real position of zero.
     */
    @SerializedName("currentDotPositionX")
    @Expose
    private double currentDotPositionX;
    @SerializedName("currentDotPositionY")
    @Expose
    private double currentDotPositionY;
    /**
     * Although the key is named like an id, it is parsed into a whole FloorModel, so the server
     * must send an object here; a bare string makes Gson fail the parse.
     */
    @SerializedName("currentFloorId")
    @Expose
    private FloorModel floor;
    private ReunificationPlanModel reunificationPlanModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getAssocietedAdviceText() {
        return associetedAdviceText;
    }

    public void setAssocietedAdviceText(String associetedAdviceText) {
        this.associetedAdviceText = associetedAdviceText;
    }

    public double getCurrentDotPositionX() {
        return currentDotPositionX;
    }

    public void setCurrentDotPositionX(double currentDotPositionX) {
        this.currentDotPositionX = currentDotPositionX;
    }

    public double getCurrentDotPositionY() {
        return currentDotPositionY;
    }

    public void setCurrentDotPositionY(double currentDotPositionY) {
        this.currentDotPositionY = currentDotPositionY;
    }

    public FloorModel getFloor() {
        return floor;
    }

    public void setFloor(FloorModel floor) {
        this.floor = floor;
    }

    public ReunificationPlanModel getReunificationPlanModel() {
        return reunificationPlanModel;
    }

    public void setReunificationPlanModel(ReunificationPlanModel reunificationPlanModel) {
        this.reunificationPlanModel = reunificationPlanModel;
    }
}
