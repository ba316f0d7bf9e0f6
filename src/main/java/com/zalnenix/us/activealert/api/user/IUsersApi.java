package com.zalnenix.us.activealert.api.user;

import com.zalnenix.us.activealert.api.models.BaseResponse;
import com.zalnenix.us.activealert.api.models.BaseResponseWithoutData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * This interface contains all the retrofit requests related to the user
 */
public interface IUsersApi {

    /**
     * Retrofit request to check if the current session is valid
     *
     * @param idSession id of the current session
     * @return {@link BaseResponseWithoutData}
     */
    @GET("user/isValidSession")
    Observable<BaseResponseWithoutData> isValidSession(@Query("idSession") final String idSession);

    /**
     * Retrofit request to check if the current session is valid
     *
     * @param idSession id of the current session
     * @return {@link BaseResponseWithoutData}
     */
    @GET("user/isValidSession")
    Observable<BaseResponseWithoutData> isValidSession2(@Query("idSession") final String idSession);

    /**
     * Retrofit request to login the user
     *
     * @param login    login of the user
     * @param password password
     * @return {@link BaseResponse}
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResponse<UserModel>> login(@Field("login") final String login, @Field("password") final String password);

    /**
     * Retrofit request to login the user
     *
     * @param login    login of the user
     * @param password password
     * @return {@link BaseResponse}
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResponse<UserModel>> login2(@Field("login") final String login, @Field("password") final String password);

    /**
     * Log out the current user
     *
     * @param idSession id of the current session
     * @return {@link BaseResponseWithoutData}
     */
    @GET("user/logout")
    Observable<BaseResponseWithoutData> logout(@Query("idSession") final String idSession);

    /**
     * Retrofit request to request a password reset
     *
     * @param email email address
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/requestPasswordReset")
    Observable<BaseResponseWithoutData> forgotPassword(@Field("email") final String email);

    /**
     * Change the user password
     *
     * @param idSession       current session's id
     * @param currentPassword old password
     * @param newPassword     new password
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/changePassword")
    Observable<BaseResponseWithoutData> changePassword(@Field("idSession") final String idSession, @Field("currentPassword") final String currentPassword, @Field("newPassword") final String newPassword);

    /**
     * Reset the user password
     *
     * @param token       password reset token
     * @param email       user email
     * @param newPassword new password
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/changeResetPassword")
    Observable<BaseResponseWithoutData> resetPassword(@Field("token") final String token, @Field("email") final String email, @Field("newPassword") final String newPassword);

    /**
     * Get account infos
     *
     * @param idSession current session's id
     * @return {@link BaseResponse}
     */
    @GET("user/GetAccountInfo")
    Observable<BaseResponse<UserModel>> getAccountInfo(@Query("idSession") final String idSession);

    /**
     * Update user info
     *
     * @param idSession current session's id
     * @param phone     new phone for the user
     * @param email     new email
     * @param firstName new first name
     * @param lastName  new last name
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/UpdateAccountInfo")
    Observable<BaseResponseWithoutData> updateAccountInfo(@Field("idSession") final String idSession, @Field("phone") final String phone, @Field("email") final String email, @Field("firstName") final String firstName, @Field("lastName") final String lastName);

    /**
     * Delete the user account
     *
     * @param idSession current session's id
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/deleteAccount")
    Observable<BaseResponseWithoutData> deleteAccount(@Field("idSession") final String idSession);

    /**
     * Creates a new account
     *
     * @param email     email address of the new account
     * @param phone     phone of the new account
     * @param password  password of the new account
     * @param firstName first name of the new user
     * @param lastName  last name of the new user
     * @return {@link BaseResponseWithoutData}
     */
    @FormUrlEncoded
    @POST("user/CreateAccount")
    Observable<BaseResponseWithoutData> createAccount(@Field("email") final String email, @Field("phone") final String phone, @Field("password") final String password, @Field("firstName") final String firstName, @Field("lastName") final String lastName);

    /**
     * Keep the current session alive
     *
     * @param idSession current session's id
     * @return {@link BaseResponseWithoutData}
     */
    @GET("user/keepSession")
    Observable<BaseResponseWithoutData> keepSession(@Query("idSession") final String idSession);
}
