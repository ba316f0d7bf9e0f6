/*
 * Gson-mapped holder for one location record: identity, organization, status, alert state,
 * reunification plan, documents, map geometry and the permission sets that come with it. Every
 * field except isIN and planBounds carries @Expose and a @SerializedName key, so the JSON key
 * decides which field each value lands in. Getters and setters hand references straight through,
 * so a list or array fetched here is the same object the model keeps, and edits to it show in the
 * model. Absent keys leave object fields null and boolean fields false.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalnenix.us.activealert.api.alert.CurrentAlertModel;
import com.zalnenix.us.activealert.api.alert.MapBoundsModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;

import java.util.ArrayList;

public class LocationModel {

    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("organizationName")
    @Expose
    private String organizationName;
    @SerializedName("currentStatus")
    @Expose
    private String currentStatus;
    @SerializedName("pointOfContact")
    @Expose
    private PointOfContactModel pointOfContact;
    /**
     * Starts null and stays null when the JSON lacks the key, so callers need a null check before
     * iterating; yellowSubtype below behaves the same way.
     */
    @SerializedName("blueSubtype")
    @Expose
    private ArrayList<String> blueSubtype = null;
    @SerializedName("yellowSubtype")
    @Expose
    private ArrayList<String> yellowSubtype = null;
    @SerializedName("mapBounds")
    @Expose
    private MapBoundsModel mapBounds;
    @SerializedName("currentAlert")
    @Expose
    private CurrentAlertModel currentAlert;
    @SerializedName("reunificationPlan")
    @Expose
    private ReunificationPlanModel reunificationPlan;
    @SerializedName("polygon")
    @Expose
    private PolygonModel polygon;
    /**
     * Filled from the key "permissionList" and independent of the permissions field further down,
     * which reads the key "permissions"; both hold a PermissionsModel and either may be null.
     */
    @SerializedName("permissionList")
    @Expose
    private PermissionsModel permissionsModel;
    @SerializedName("documents")
    @Expose
    private ArrayList<DocumentModel> documents;

    /**
     * A primitive, so a missing key reads as false; isReunificationPlanExist() boxes it into a
     * Boolean that therefore is never null.
     */
    @SerializedName("isReunificationPlanExist")
    @Expose
    private boolean isReunificationPlanExist;

    @SerializedName("bAlertTakenByMonitoring")
    @Expose
    private boolean bAlertTakenByMonitoring;

    /**
     * Reads the key "organization", not "organizationName", which goes into the organizationName
     * field above.
     */
    @SerializedName("organization")
    @Expose
    private String organizationId;
    @SerializedName("permissions")
    @Expose
    private PermissionsModel permissions;

    @SerializedName("bIAmTheSender")
    @Expose
    private boolean bIAmTheSender;
    @SerializedName("circularRegion")
    @Expose
    private CircularRegion circularRegion;
    public boolean isIN;


    /**
     * Has no Gson annotations, unlike the fields above; in the code shown only setPlanBounds
     * assigns it.
     */
    private PointModel[] planBounds;

    /**
     * Stores the first argument in _id, not in name, so name stays null until setName or JSON
     * mapping fills it; all other fields keep their defaults.
     */
    public LocationModel(String name, PolygonModel polygonModel) {
        this._id = name;
        this.polygon = polygonModel;
    }

    /**
     * Gson calls this no-argument constructor when it builds an instance from JSON, so the field
     * initializers run and the list fields start null.
     */
    public LocationModel() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public PointOfContactModel getPointOfContact() {
        return pointOfContact;
    }

    public void setPointOfContact(PointOfContactModel pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    public ArrayList<String> getBlueSubtype() {
        return blueSubtype;
    }

    public void setBlueSubtype(ArrayList<String> blueSubtype) {
        this.blueSubtype = blueSubtype;
    }

    public ArrayList<String> getYellowSubtype() {
        return yellowSubtype;
    }

    public void setYellowSubtype(ArrayList<String> yellowSubtype) {
        this.yellowSubtype = yellowSubtype;
    }

    public MapBoundsModel getMapBounds() {
        return mapBounds;
    }

    public void setMapBounds(MapBoundsModel mapBounds) {
        this.mapBounds = mapBounds;
    }

    public CurrentAlertModel getCurrentAlert() {
        return currentAlert;
    }

    public void setCurrentAlert(CurrentAlertModel currentAlert) {
        this.currentAlert = currentAlert;
    }

    public ReunificationPlanModel getReunificationPlan() {
        return reunificationPlan;
    }

    public void setReunificationPlan(ReunificationPlanModel reunificationPlan) {
        this.reunificationPlan = reunificationPlan;
    }

    public PolygonModel getPolygon() {
        return polygon;
    }

    public void setPolygon(PolygonModel polygon) {
        this.polygon = polygon;
    }

    public PermissionsModel getPermissionsModel() {
        return permissionsModel;
    }

    public void setPermissionsModel(PermissionsModel permissionsModel) {
        this.permissionsModel = permissionsModel;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public PermissionsModel getPermissions() {
        return permissions;
    }

    public void setPermissions(PermissionsModel permissions) {
        this.permissions = permissions;
    }

    public PointModel[] getPlanBounds() {
        return planBounds;
    }

    public void setPlanBounds(PointModel[] planBounds) {
        this.planBounds = planBounds;
    }

    public CircularRegion getCircularRegion() {
        return circularRegion;
    }

    public void setCircularRegion(CircularRegion circularRegion) {
        this.circularRegion = circularRegion;
    }

    public boolean isIN() {
        return isIN;
    }

    public void setIN(boolean IN) {
        isIN = IN;
    }

    /**
     * Reads the key "bIAmTheSender"; false when absent.
     */
    public boolean isbIAmTheSender() {
        return bIAmTheSender;
    }

    public void setbIAmTheSender(boolean bIAmTheSender) {
        this.bIAmTheSender = bIAmTheSender;
    }

    public ArrayList<DocumentModel> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<DocumentModel> documents) {
        this.documents = documents;
    }

    public void setReunificationPlanExist(boolean reunificationPlanExist) {
        isReunificationPlanExist = reunificationPlanExist;
    }

    /**
     * Returns a boxed Boolean while the setter above takes a primitive; the value can't be null
     * because the field is primitive.
     */
    public Boolean isReunificationPlanExist() {
        return isReunificationPlanExist;
    }

    public boolean isbAlertTakenByMonitoring() {
        return bAlertTakenByMonitoring;
    }

    public void setbAlertTakenByMonitoring(boolean bAlertTakenByMonitoring) {
        this.bAlertTakenByMonitoring = bAlertTakenByMonitoring;
    }
}
