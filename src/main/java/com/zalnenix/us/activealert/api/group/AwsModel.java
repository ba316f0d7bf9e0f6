/*
 * Gson model holding five configuration strings, each bound to an upper-case JSON key of the same
 * name. Values are stored and returned unchanged, with no checks, and a missing key leaves its
 * field null.
 */
package com.zalnenix.us.activealert.api.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AwsModel {
    @SerializedName("GMS_KEY")
    @Expose
    private String GMS_KEY;

    @SerializedName("DATADOG_KEY")
    @Expose
    private String DATADOG_KEY;

    @SerializedName("AWS_IDENTITY_POOL_ID")
    @Expose
    private String AWS_IDENTITY_POOL_ID;

    @SerializedName("AWS_ENDPOINT")
    @Expose
    private String AWS_ENDPOINT;

    @SerializedName("AWS_REGION")
    @Expose
    private String AWS_REGION;

    public String getGMS_KEY() {
        return GMS_KEY;
    }

    public void setGMS_KEY(String GMS_KEY) {
        this.GMS_KEY = GMS_KEY;
    }

    public String getDATADOG_KEY() {
        return DATADOG_KEY;
    }

    public void setDATADOG_KEY(String DATADOG_KEY) {
        this.DATADOG_KEY = DATADOG_KEY;
    }

    public String getAWS_IDENTITY_POOL_ID() {
        return AWS_IDENTITY_POOL_ID;
    }

    public void setAWS_IDENTITY_POOL_ID(String AWS_IDENTITY_POOL_ID) {
        this.AWS_IDENTITY_POOL_ID = AWS_IDENTITY_POOL_ID;
    }

    public String getAWS_ENDPOINT() {
        return AWS_ENDPOINT;
    }

    public void setAWS_ENDPOINT(String AWS_ENDPOINT) {
        this.AWS_ENDPOINT = AWS_ENDPOINT;
    }

    public String getAWS_REGION() {
        return AWS_REGION;
    }

    public void setAWS_REGION(String AWS_REGION) {
        this.AWS_REGION = AWS_REGION;
    }
}
