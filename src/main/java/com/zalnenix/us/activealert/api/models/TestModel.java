/*
 * Gson-mapped response holding a status code, the session id from "cust_idSession", and sub-user
 * and owner markers.
 */
package com.zalnenix.us.activealert.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestModel {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("cust_idSession")
    @Expose
    private String custIdSession;
    /**
     * An int rather than a boolean; 0 when the key is absent, with other values passed through as
     * sent.
     */
    @SerializedName("is_subuser")
    @Expose
    private int isSubuser;
    @SerializedName("is_owner")
    @Expose
    private boolean isOwner;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCustIdSession() {
        return custIdSession;
    }

    public void setCustIdSession(String custIdSession) {
        this.custIdSession = custIdSession;
    }

    public int getIsSubuser() {
        return isSubuser;
    }

    public void setIsSubuser(int isSubuser) {
        this.isSubuser = isSubuser;
    }

    /**
     * The getter name repeats Is because the field is isOwner; false when "is_owner" is missing.
     */
    public boolean isIsOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

}
