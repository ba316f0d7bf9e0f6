package com.zalnenix.us.activealert.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of every answer. On success the message is "success".
 */
public class ErrorModel {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("code")
    @Expose
    private String code;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
