/*
 * Declares the group and location endpoints as a Retrofit interface, which GroupService turns into
 * a proxy through APIClient, calling one method per request. Every method but getListGroup is a
 * form-encoded POST whose @Field keys become the body's names. Replies are parsed into
 * BaseResponse<T> when a payload is expected and into BaseResponseWithoutData otherwise, and each
 * comes back as an RxJava Observable that GroupService subscribes to.
 */
package com.zalnenix.us.activealert.api.group;

import com.zalnenix.us.activealert.api.models.BaseResponse;
import com.zalnenix.us.activealert.api.models.BaseResponseWithoutData;
import com.zalnenix.us.activealert.api.user.StoreModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IGroupApi {
    @GET("user/getListGroup")
    Observable<BaseResponse<GroupsModel>> getListGroup(@Query("idSession") String idSession);

    @FormUrlEncoded
    @POST("user/joinGroup")
    Observable<BaseResponseWithoutData> joinGroup(@Field("idSession") String idSession, @Field("accessCode") String accessCode);

    /**
     * Retrofit sends each element of the list as its own listGroupUserIds field, so an empty list
     * adds no field.
     */
    @FormUrlEncoded
    @POST("user/leaveGroup")
    Observable<BaseResponseWithoutData> leaveGroup(@Field("idSession") String idSession, @Field("listGroupUserIds") ArrayList<String> listGroupUserIds);

    /**
     * The Java boolean is written as true or false under the key bNotificationDesactivated, which
     * differs from the parameter name.
     */
    @FormUrlEncoded
    @POST("location/changeMyLocationSetting")
    Observable<BaseResponseWithoutData> changeMyLocationSetting(@Field("idSession") String idSession, @Field("idLocation") String idLocation, @Field("bNotificationDesactivated") boolean bNotificationDesactivate);

    /**
     * Shared by getAllLocations, hasLocations and getLocationsList in GroupService.
     */
    @FormUrlEncoded
    @POST("location/getList")
    Observable<BaseResponse<LocationsModel>> getListLocations(@Field("idSession") String idSession);

    /**
     * Called by both floor-list methods in GroupService; the reply carries a FloorsModel payload.
     */
    @FormUrlEncoded
    @POST("location/getFloorListWithThumbmail")
    Observable<BaseResponse<FloorsModel>> getFloorListWithThumbnail(@Field("idSession") String idSession, @Field("idLocation") String idLocation);

    /**
     * Same path and fields as addMobileDevice below; only the declared reply type differs, so this
     * variant parses a StoreModel payload while the other is read as BaseResponseWithoutData.
     */
    @FormUrlEncoded
    @POST("location/addMobileDevice")
    Observable<BaseResponse<StoreModel>> addMobileDeviceWithData(@Field("idSession") String idSession, @Field("deviceToken") String deviceToken, @Field("uniqueMobileId") String uniqueMobileId, @Field("platform") String platform, @Field("type") String type, @Field("appVersion") String appVersion);

    @FormUrlEncoded
    @POST("location/addMobileDevice")
    Observable<BaseResponseWithoutData> addMobileDevice(@Field("idSession") String idSession, @Field("deviceToken") String deviceToken, @Field("uniqueMobileId") String uniqueMobileId, @Field("platform") String platform, @Field("type") String type, @Field("appVersion") String appVersion);

    @FormUrlEncoded
    @POST("location/getDetails")
    Observable<BaseResponse<LocationModel>> getDetailsLocation(@Field("idSession") String idSession, @Field("idLocation") String idLocation);

    /**
     * The last parameter is sent as the type field; GroupService passes its action argument here.
     */
    @FormUrlEncoded
    @POST("location/updateMobileLocation")
    Observable<BaseResponseWithoutData> updateMobileLocation(@Field("idSession") String idSession, @Field("uniqueMobileId") String uniqueMobileId, @Field("idLocation") String idLocation, @Field("type") String type);

    @FormUrlEncoded
    @POST("location/updateAlertPoint")
    Observable<BaseResponseWithoutData> updateAlertPoint(@Field("idSession") String idSession, @Field("idLocation") String idLocation, @Field("idAlert") String idAlert, @Field("dotX") String dotX, @Field("dotY") String dotY);

    /**
     * Same path as the next method: this one posts idLocation and the next posts idOrganization,
     * and both parse a GroupsModel.
     */
    @FormUrlEncoded
    @POST("location/GetListGroupOfOrganizationByIdLocation")
    Observable<BaseResponse<GroupsModel>> getListGroupOfOrganizationByIdLocation(@Field("idSession") String idSession, @Field("idLocation") String idLocation);

    @FormUrlEncoded
    @POST("location/GetListGroupOfOrganizationByIdLocation")
    Observable<BaseResponse<GroupsModel>> getListGroupOfOrganizationByIdLocationMenu(@Field("idSession") String idSession, @Field("idOrganization") String idOrganization);


    /**
     * Each element of groupslist is sent as a separate groupList field.
     */
    @FormUrlEncoded
    @POST("user/sendMessage")
    Observable<BaseResponseWithoutData> sendMessage(@Field("idSession") String idSession , @Field("groupList") ArrayList<String> groupslist, @Field("messageText") String messageText);

    /**
     * The list is repeated as listLocation fields, and action goes out under the key type.
     */
    @FormUrlEncoded
    @POST("location/updateMobileListLocations ")
    Observable<BaseResponseWithoutData> updateMobileListLocation(@Field("idSession") String idSession, @Field("uniqueMobileId") String uniqueMobileId, @Field("listLocation") ArrayList<String> listLocation, @Field("type") String action);

    /**
     * The only endpoint here without idSession; it posts a password field and returns an AwsModel
     * payload.
     */
    @FormUrlEncoded
    @POST("user/getMobileAppKeys")
    Observable<BaseResponse<AwsModel>> getMobileAppKeys(@Field("password") String password);

    /**
     * Each of the eight parameters becomes a form field with the matching name.
     */
    @FormUrlEncoded
    @POST("seeSthgSaySthg/sendS4Report")
    Observable<BaseResponseWithoutData> sendS4Report(@Field("idSession") String idSession, @Field("idOrganization") String idOrganization,
                                                     @Field("category") String category, @Field("who") String who,
                                                     @Field("what") String what, @Field("where") String where,
                                                     @Field("when") String when, @Field("why") String why);

    @FormUrlEncoded
    @POST("location/getListReunificationPlan")
    Observable<BaseResponse<ReunificationsPlanModel>> getListReunificationPlan(@Field("idSession") String idSession,
                                                                               @Field("idLocation") String idLocation);

    /**
     * Start and stop post the same three fields to different paths, and neither returns data.
     */
    @FormUrlEncoded
    @POST("location/startReunificationPlan")
    Observable<BaseResponseWithoutData> startReunificationPlan(@Field("idSession") String idSession,
                                                               @Field("idAlert") String idAlert,
                                                               @Field("idReunificationPlan") String idReunificationPlan);

    @FormUrlEncoded
    @POST("location/stopReunificationPlan")
    Observable<BaseResponseWithoutData> stopReunificationPlan(@Field("idSession") String idSession,
                                                              @Field("idAlert") String idAlert,
                                                              @Field("idReunificationPlan") String idReunificationPlan);
}
