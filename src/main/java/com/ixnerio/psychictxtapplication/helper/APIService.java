/*
 * Declares the HTTP calls as Retrofit methods that return Call objects; no request is sent until
 * the caller executes or enqueues the Call. The POST calls are form-encoded: each @Field parameter
 * becomes one form key of the same name. All of them send auth_key, device_type and app_version
 * next to their own fields.
 */
package com.ixnerio.psychictxtapplication.helper;

import com.ixnerio.psychictxtapplication.Object.CheckVersionResponse;
import com.ixnerio.psychictxtapplication.Object.GetMyCreditsResponse;
import com.ixnerio.psychictxtapplication.Object.LoginResponse;
import com.ixnerio.psychictxtapplication.Object.MessageHistoryResponse;
import com.ixnerio.psychictxtapplication.Object.UpdateClientResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Each path is relative to the base URL the caller builds its Retrofit with:
 * checkVersion on Application_API_URL, LoginUser and updateClient on CLIENT_API_BASE_URL,
 * isCoupunAvailable on Promocode_API_URL and getChatHeadReEngagement on MESSAGES_PAGINATION.
 */
public interface APIService {

    /**
     * The store version of the app is returned in "message".
     */
    @GET("checkVersion")
    Call<CheckVersionResponse> checkVersion();

    /**
     * The deviceid parameter is sent under the form key tarot_id.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> LoginUser(@Field("email") String email,
                                  @Field("password") String password,
                                  @Field("auth_key") String auth_key,
                                  @Field("tarot_id") String deviceid,
                                  @Field("device_type") String device_type,
                                  @Field("app_version") String app_version);

    /**
     * The account is named by id, and both old_email and new_email are sent. Every value,
     * is_updated included, goes as a string.
     */
    @FormUrlEncoded
    @POST("updateClient")
    Call<UpdateClientResponse> updateClient(@Field("id") String id,
                                            @Field("username") String username,
                                            @Field("password") String password,
                                            @Field("old_email") String old_email,
                                            @Field("new_email") String new_email,
                                            @Field("dob") String dob,
                                            @Field("auth_key") String auth_key,
                                            @Field("is_updated") String is_updated,
                                            @Field("gender") String gender,
                                            @Field("tarot_id") String deviceid,
                                            @Field("device_type") String device_type,
                                            @Field("app_version") String app_version);

    /**
     * result 1 when a coupon can currently be redeemed.
     */
    @FormUrlEncoded
    @POST("isCoupunAvailable")
    Call<GetMyCreditsResponse> isCoupunAvailable(@Field("auth_key") String auth_key,
                                                 @Field("device_type") String device_type,
                                                 @Field("app_version") String app_version);

    /**
     * Fetches one page of chat heads for the re-engagement list. The page is sent as a number and
     * the search text as given, together with the user's id and type.
     */
    @FormUrlEncoded
    @POST("getChatHeadReEngagement")
    Call<MessageHistoryResponse> getChatHeadReEngagement(@Field("id") String id,
                                                         @Field("user_type") String user_type,
                                                         @Field("page") int page,
                                                         @Field("search") String search,
                                                         @Field("auth_key") String auth_key,
                                                         @Field("device_type") String device_type,
                                                         @Field("app_version") String app_version);
}
