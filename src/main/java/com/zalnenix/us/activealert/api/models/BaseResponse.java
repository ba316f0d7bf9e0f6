package com.zalnenix.us.activealert.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer whose "data" holds a T, next to the http code as text and the error object.
 */
public class BaseResponse<T> extends BaseResponseWithoutData {

    @SerializedName("data")
    @Expose
    private T data;

    public T getData() {
        return data;
    }
}
