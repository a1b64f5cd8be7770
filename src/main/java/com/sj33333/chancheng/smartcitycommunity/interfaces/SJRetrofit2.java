/*
 * Declares the Retrofit requests against the API base: areas and splash videos, account and login,
 * hot chat, and news. Paths carry no leading slash, so each one resolves under the base; for
 * example, "Area/getAllArea" becomes "<root>Api/Area/getAllArea". Each method builds a Call that
 * sends nothing until run, takes its headers per call and returns the raw String body.
 */
package com.sj33333.chancheng.smartcitycommunity.interfaces;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The API of Session.sjApiSecondary and Session.apiSecondary. Paths are relative to the API base
 * ("<root>Api/"). Encrypted maps are the output of MsgCrypt.encrypt.
 */
public interface SJRetrofit2 {

    // ----------------------------------------- areas -------------------------------------------

    @GET("Area/getAllArea") Call<String> requestVillages(
        @HeaderMap Map<String, String> headers
    );

    @GET("AppAdverVideo") Call<String> getSplashVideo(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * Sends the same GET as getSplashVideo; the two differ only in name.
     */
    @GET("AppAdverVideo") Call<String> getVideoList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    // ----------------------------------------- account -----------------------------------------

    @GET("Sms/getVercode") Call<String> sendVerificationCode(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> encrypted
    );

    /**
     * Login goes as a GET, so the encrypted values travel in the query string.
     */
    @GET("Member/smsLogin") Call<String> verificationLogin(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> encrypted
    );

    /**
     * Unlike ApiService.getUserInfo, which sends a plain token query, this takes its whole query
     * from the encrypted map.
     */
    @GET("Member/getProfile") Call<String> getUserInfo(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> encrypted
    );

    @GET("Member/checkToken") Call<String> checkToken(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("Member/wxLogin") Call<String> loginByWechat(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> encrypted
    );

    @GET("Member/bindMobile") Call<String> bindMobile(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> encrypted
    );

    @GET("Member/logout") Call<String> logout(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @FormUrlEncoded @POST("Member/update") Call<String> updateUserInfo(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /**
     * The same form POST as updateUserInfo.
     */
    @FormUrlEncoded @POST("Member/update") Call<String> modifyUserInfo(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /**
     * Identity data goes as a GET, with params in the query.
     */
    @GET("Member/auth") Call<String> postIdCardVerify(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("AppShare/index") Call<String> getAppShare(
        @HeaderMap Map<String, String> headers
    );

    /**
     * Integer values are written with toString, so 5 is sent as the field value "5".
     */
    @FormUrlEncoded @POST("Integration/addIntegration") Call<String> addIntegral(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, Integer> params
    );

    /**
     * The same request as addIntegral.
     */
    @FormUrlEncoded @POST("Integration/addIntegration") Call<String> addPoints(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, Integer> params
    );

    // ---------------------------------------- hot chat -----------------------------------------

    @GET("Hotchat/hotchatNoReadCount/") Call<String> getHotChatUnread(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("Hotchat/hotchatDetail") Call<String> getHotchatDetail(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * The same request as ApiService.finishHotChat, which has the same relative path.
     */
    @GET("Hotchat/closeHotchat") Call<String> finishHotchat(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("Hotchat/index") Call<String> getCommentList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * A form POST, unlike the GETs around it.
     */
    @FormUrlEncoded @POST("Hotchat/addLike") Call<String> likeHotChat(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    // ------------------------------------------ news -------------------------------------------

    @GET("News/newsDetail/") Call<String> getNewsDetail(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * getNewsDetail, getNewsPictures, getNewsPics and getNewsPdf all send this GET; the trailing
     * slash stays in the URL.
     */
    @GET("News/newsDetail/") Call<String> getNewsPictures(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("News/newsDetail/") Call<String> getNewsPics(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("News/newsDetail/") Call<String> getNewsPdf(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("News/getNewsList") Call<String> getNewsList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("NewsCategory/index") Call<String> getChildCategories(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * params become the query; with an empty map the bare path is requested.
     */
    @GET("NewsCollect/index") Call<String> getFavoriteList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );
}
