/*
 * Declares Retrofit requests on the API base. Each method only builds a Call, and nothing is sent
 * until the caller executes or enqueues it. Every method takes its headers as a map per call and
 * returns the reply body as a String. The patrol methods share one server resource: a form POST
 * starts a patrol, /rule takes its track points, and a PUT on the patrol's id ends it.
 */
package com.sj33333.chancheng.smartcitycommunity.interfaces;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Session.apiService, on the API base ("<root>Api/"): relative paths stay under it, paths that
 * start with "/" resolve at the server root.
 */
public interface ApiService {

    @GET("Member/getProfile") Call<String> getUserInfo(
        @Query("token") String token,
        @HeaderMap Map<String, String> headers
    );

    /**
     * The leading slash drops the "Api/" part of the base, so id 7 requests
     * "<root>index.php/v2/api/Notice/7".
     */
    @GET("/index.php/v2/api/Notice/{id}") Call<String> getNoticeDetail(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

    @GET("News/newsDetail/") Call<String> getNewsPictures(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    // ---------------------------------------- hot chat -----------------------------------------

    @GET("Hotchat/closeHotchat") Call<String> finishHotChat(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    // ----------------------------------------- patrol ------------------------------------------

    @GET("/index.php/api/Patrol") Call<String> getCurrentPatrol(
        @HeaderMap Map<String, String> headers
    );

    @FormUrlEncoded @POST("/index.php/api/Patrol") Call<String> startPatrol(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /** The body is JSON: {patrol_id, rule: [{lat, lng}, ...]}. */
    @POST("/index.php/api/Patrol/rule") Call<String> uploadPatrolTrack(
        @HeaderMap Map<String, String> headers,
        @Body RequestBody body
    );

    /**
     * A form-encoded PUT: the id goes into the path and params into the body.
     */
    @FormUrlEncoded @PUT("/index.php/api/Patrol/{id}") Call<String> finishPatrol(
        @HeaderMap Map<String, String> headers,
        @Path("id") int patrolId,
        @FieldMap Map<String, String> params
    );

    @GET("/index.php/api/Patrol/index/EventList") Call<String> getPatrolEvents(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * time is sent as a query value, so 5 gives "?time=5".
     */
    @GET("/index.php/api/Patrol/index/record") Call<String> getPatrolRecords(
        @HeaderMap Map<String, String> headers,
        @Query("time") int time
    );
}
