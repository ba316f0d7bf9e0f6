/*
 * Gson-mapped set of per-user flags and organization lists from the server: which alert colors the
 * user can receive, which actions they can take, which screens to show, and test or logging
 * switches. Almost every flag is a primitive boolean, so a key missing from the JSON reads as
 * false; the two organization lists and the bCanSendAlert string stay null instead. Accessors are
 * plain get/set pairs, but some getter names differ from their field or JSON key, so search by key
 * when matching server changes.
 */
package com.zalnenix.us.activealert.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model used to store the user {@link PermissionsModel}
 */
public class PermissionsModel {
    @SerializedName("bCanReceiveBlueAlert")
    @Expose
    private boolean bCanReceiveBlueAlert;
    @SerializedName("bCanReceiveRedAlert")
    @Expose
    private boolean bCanReceiveRedAlert;
    @SerializedName("bCanReceiveYellowAlert")
    @Expose
    private boolean bCanReceiveYellowAlert;
    /**
     * The only flag held as a String; Gson's String adapter turns a JSON true or false into the
     * text "true" or "false", so callers compare text rather than test a boolean, and a missing
     * key leaves it null.
     */
    @SerializedName("bCanSendAlert")
    @Expose
    private String bCanSendAlert;
    @SerializedName("bCanCloseAlert")
    @Expose
    private boolean bCanCloseAlert;
    @SerializedName("bCanCall")
    @Expose
    private boolean bCanCall;
    @SerializedName("bCanMassText")
    @Expose
    private boolean bCanMassText;
    @SerializedName("bCanTakePic")
    @Expose
    private boolean bCanTakePic;
    /**
     * Lacks the b prefix used by its neighbours; the accessors are isFloorLayerToShow and
     * setFloorLayerToShow.
     */
    @SerializedName("floorLayerToShow")
    @Expose
    private boolean floorLayerToShow;
    @SerializedName("bCanSeeEducationCenter")
    @Expose
    private boolean bCanSeeEducationCenter;
    @SerializedName("bCanReceiveAndViewAllLocationAlert")
    @Expose
    private boolean bCanReceiveAndViewAllLocationAlert;
    /**
     * The JSON key keeps the spelling "Desactivated"; renaming it to match English would stop Gson
     * from finding the value.
     */
    @SerializedName("bNotificationDesactivated")
    @Expose
    private boolean bNotificationDesactivated;
    /**
     * The field is spelled Deactivate but the key is "bCanDesactivateNotification", so the key,
     * not the field name, has to match the server.
     */
    @SerializedName("bCanDesactivateNotification")
    @Expose
    private boolean bCanDeactivateNotification;
    @SerializedName("bCanMoveAlertDotEvenImNotSender")
    @Expose
    private boolean bCanMoveAlertDotEvenImNotSender;
    @SerializedName("bTestMode")
    @Expose
    private boolean bTestMode;
    /**
     * Reached only through isbSendLog and setbSendLog, whose names follow neither the field nor
     * the key "bSendAppLogEnabled".
     */
    @SerializedName("bSendAppLogEnabled")
    @Expose
    private boolean bSendAppLogEnabled;
    /**
     * Explicitly null; when the key is absent the list stays null, so callers check before
     * iterating. bCanMassTextOrgList below follows the same rule, and its accessors sit at the end
     * of the class.
     */
    @SerializedName("bSendS4OrgList")
    @Expose
    private ArrayList<OrganisationModel> bSendS4OrgList = null;
    @SerializedName("bCanMassTextOrgList")
    @Expose
    private ArrayList<OrganisationModel> bCanMassTextOrgList = null;
    @SerializedName("bDisplayResourceCenter")
    @Expose
    private boolean bDisplayResourceCenter;
    @SerializedName("bDisplayLocationInfo")
    @Expose
    private boolean bDisplayLocationInfo;
    /**
     * Separate from bSendS4OrgList: this is a single on/off flag, while the list holds
     * OrganisationModel entries.
     */
    @SerializedName("bSendS4")
    @Expose
    private boolean bSendS4;

    public boolean isbCanReceiveBlueAlert() {
        return bCanReceiveBlueAlert;
    }

    /**
     * The parameter is named bBlueAlert but is assigned straight to bCanReceiveBlueAlert; the red
     * and yellow setters below follow the same pattern.
     */
    public void setbCanReceiveBlueAlert(boolean bBlueAlert) {
        this.bCanReceiveBlueAlert = bBlueAlert;
    }

    public boolean isbCanReceiveRedAlert() {
        return bCanReceiveRedAlert;
    }

    public void setbCanReceiveRedAlert(boolean bRedAlert) {
        this.bCanReceiveRedAlert = bRedAlert;
    }

    public boolean isbCanReceiveYellowAlert() {
        return bCanReceiveYellowAlert;
    }

    public void setbCanReceiveYellowAlert(boolean bYellowAlert) {
        this.bCanReceiveYellowAlert = bYellowAlert;
    }

    /**
     * Returns the raw text, possibly null; see the field comment for how JSON booleans arrive.
     */
    public String getbCanSendAlert() {
        return bCanSendAlert;
    }

    public void setbCanSendAlert(String bCanSendAlert) {
        this.bCanSendAlert = bCanSendAlert;
    }

    public boolean isbCanCloseAlert() {
        return bCanCloseAlert;
    }

    public void setbCanCloseAlert(boolean bCanCloseAlert) {
        this.bCanCloseAlert = bCanCloseAlert;
    }

    public boolean isbCanCall() {
        return bCanCall;
    }

    public void setbCanCall(boolean bCanCall) {
        this.bCanCall = bCanCall;
    }

    public boolean isbCanMassText() {
        return bCanMassText;
    }

    public void setbCanMassText(boolean bCanMassText) {
        this.bCanMassText = bCanMassText;
    }

    public boolean isbCanTakePic() {
        return bCanTakePic;
    }

    public void setbCanTakePic(boolean bCanTakePic) {
        this.bCanTakePic = bCanTakePic;
    }

    public boolean isFloorLayerToShow() {
        return floorLayerToShow;
    }

    public void setFloorLayerToShow(boolean floorLayerToShow) {
        this.floorLayerToShow = floorLayerToShow;
    }

    public boolean isbCanSeeEducationCenter() {
        return bCanSeeEducationCenter;
    }

    public void setbCanSeeEducationCenter(boolean bCanSeeEducationCenter) {
        this.bCanSeeEducationCenter = bCanSeeEducationCenter;
    }

    public boolean isbCanReceiveAndViewAllLocationAlert() {
        return bCanReceiveAndViewAllLocationAlert;
    }

    public void setbCanReceiveAndViewAllLocationAlert(boolean bCanReceiveAndViewAllLocationAlert) {
        this.bCanReceiveAndViewAllLocationAlert = bCanReceiveAndViewAllLocationAlert;
    }

    public boolean isbNotificationDesactivated() {
        return bNotificationDesactivated;
    }

    public void setbNotificationDesactivated(boolean bNotificationDesactivated) {
        this.bNotificationDesactivated = bNotificationDesactivated;
    }

    public boolean isbCanDeactivateNotification() {
        return bCanDeactivateNotification;
    }

    public void setbCanDeactivateNotification(boolean bCanDeactivateNotification) {
        this.bCanDeactivateNotification = bCanDeactivateNotification;
    }

    public boolean isbCanMoveAlertDotEvenImNotSender() {
        return bCanMoveAlertDotEvenImNotSender;
    }

    public void setbCanMoveAlertDotEvenImNotSender(boolean bCanMoveAlertDotEvenImNotSender) {
        this.bCanMoveAlertDotEvenImNotSender = bCanMoveAlertDotEvenImNotSender;
    }

    public boolean isbTestMode() {
        return bTestMode;
    }

    public void setbTestMode(boolean bTestMode) {
        this.bTestMode = bTestMode;
    }

    public boolean isbSendLog() {
        return bSendAppLogEnabled;
    }

    public void setbSendLog(boolean bSendLog) {
        this.bSendAppLogEnabled = bSendLog;
    }

    /**
     * Returns the live list, so edits by a caller change this model.
     */
    public ArrayList<OrganisationModel> getbSendS4OrgList() {
        return bSendS4OrgList;
    }

    public void setbSendS4OrgList(ArrayList<OrganisationModel> bSendS4OrgList) {
        this.bSendS4OrgList = bSendS4OrgList;
    }

    public boolean isbDisplayResourceCenter() {
        return bDisplayResourceCenter;
    }

    public void setbDisplayResourceCenter(boolean bDisplayResourceCenter) {
        this.bDisplayResourceCenter = bDisplayResourceCenter;
    }

    public boolean isbDisplayLocationInfo() {
        return bDisplayLocationInfo;
    }

    public void setbDisplayLocationInfo(boolean bDisplayLocationInfo) {
        this.bDisplayLocationInfo = bDisplayLocationInfo;
    }

    public boolean isbSendS4() {
        return bSendS4;
    }

    public void setbSendS4(boolean bSendS4) {
        this.bSendS4 = bSendS4;
    }

    /**
     * Placed after the other accessors, but maps the key "bCanMassTextOrgList" declared with the
     * other fields.
     */
    public ArrayList<OrganisationModel> getbCanMassTextOrgList() {
        return bCanMassTextOrgList;
    }

    public void setbCanMassTextOrgList(ArrayList<OrganisationModel> bCanMassTextOrgList) {
        this.bCanMassTextOrgList = bCanMassTextOrgList;
    }
}
