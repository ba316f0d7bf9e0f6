package com.zalnenix.us.activealert.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer that carries no data: the http code as text and the error object.
 */
public class BaseResponseWithoutData {

    @SerializedName("httpCode")
    @Expose
    private String httpCode;
    @SerializedName("error")
    @Expose
    private ErrorModel error;

    public String getHttpCode() {
        return httpCode;
    }

    public ErrorModel getError() {
        return error;
    }
}
