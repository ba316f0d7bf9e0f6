package com.zalnenix.us.activealert.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer whose "data" holds a T, next to the http code as text and the error object.
 */
public class BaseResponse<T> {

    @SerializedName("httpCode")
    @Expose
    private String httpCode;
    @SerializedName("error")
    @Expose
    private ErrorModel error;
    @SerializedName("data")
    @Expose
    private T data;

    public String getHttpCode() {
        return httpCode;
    }

    public ErrorModel getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
