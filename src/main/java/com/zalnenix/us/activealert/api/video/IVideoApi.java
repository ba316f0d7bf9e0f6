/*
 * Retrofit declaration of the alert-media and resource-center endpoints. Each method returns an
 * RxJava Observable that makes the HTTP call only when subscribed.
 */
package com.zalnenix.us.activealert.api.video;

import com.zalnenix.us.activealert.api.models.BaseResponse;
import com.zalnenix.us.activealert.api.models.BaseResponseWithoutData;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IVideoApi {

    @Multipart
    @POST("location/uploadAlertPhotoVideo")
    Observable<BaseResponseWithoutData> uploadAlertPhoto(@Part("idSession") RequestBody idSession,
                                                         @Part("idAlert") RequestBody idAlert,
                                                         @Part("type") RequestBody type,
                                                         @Part MultipartBody.Part file);


    /**
     * Posts to the same path as uploadAlertPhoto, adding a thumbnail file part after the video
     * part.
     */
    @Multipart
    @POST("location/uploadAlertPhotoVideo")
    Observable<BaseResponseWithoutData> uploadAlertVideo(@Part("idSession") RequestBody idSession,
                                                         @Part("idAlert") RequestBody idAlert,
                                                         @Part("type") RequestBody type,
                                                         @Part MultipartBody.Part file,
                                                         @Part MultipartBody.Part thumbnail);

    /**
     * GET that sends idAlert as a query parameter.
     */
    @GET("alert/cleanUpMedia")
    Observable<BaseResponseWithoutData> cleanUpMedia(@Query("idAlert") String idAlert);


    /**
     * The BaseResponse data field holds a RessourceCenterModel.
     */
    @GET("resourceCenter/getResourceCenterContent")
    Observable<BaseResponse<RessourceCenterModel>> getResourceCenterContent(@Query("idSession") String idSession);


    /**
     * Form-encoded POST, in which the url argument is sent under the field name urlDocumentPath.
     */
    @FormUrlEncoded
    @POST("location/attachDocToLocation")
    Observable<BaseResponseWithoutData> attachDocToLocation(@Field("idLocation") String idLocation,
                                                            @Field("title") String title,
                                                         @Field("urlDocumentPath") String url);

}
