/*
 * Retrofit service with two calls: an update check whose fixed path already holds the app key and
 * adds versionCode as a query, and a form POST whose absolute URL overrides the base host.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SJRetrofit3 {

            @GET("/Api/Public/checkUpdate/appkey/YOUR_APP_KEY") Call<String> getUpdateInfo(
                @Query("versionCode") String version
            );

            @FormUrlEncoded
            @POST("http://stats.example/Api/Public/pushLogin")
            Call<String> pushLogin(
                @FieldMap Map<String, String> params
            );
}
