/*
 * Retrofit declarations of three form-encoded POST alert endpoints, each emitting a
 * BaseResponseWithoutData through an Observable. The annotations map every Java parameter onto a
 * form field, and the relative paths resolve against the client's base URL.
 */
package com.zalnenix.us.activealert.api.alert;

import com.zalnenix.us.activealert.api.models.BaseResponseWithoutData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IAlertApi {

    /**
     * The floorId parameter is sent as the form field "idFloor", and this path carries a v2
     * segment that the other two do not.
     */
    @FormUrlEncoded
    @POST("location/v2/startAlert")
    Observable<BaseResponseWithoutData> startAlert(@Field("idSession") String idSession
            , @Field("idLocation") String idLocation
            , @Field("alertType") String alertType
            , @Field("alertSubType") String alertSubType
            , @Field("idFloor") String floorId
    );

    @FormUrlEncoded
    @POST("location/stopAlert")
    Observable<BaseResponseWithoutData> stopAlert(
            @Field("idSession") String idSession
            , @Field("idAlert") String idAlert
    );


    @FormUrlEncoded
    @POST("location/updateAlertPoint")
    Observable<BaseResponseWithoutData> updateAlertPoint(
            @Field("idSession") String idSession
            , @Field("idLocation") String idLocation
            , @Field("idFloor") String floorId
            , @Field("dotX") String dotX
            , @Field("dotY") String dotY
    );

}
