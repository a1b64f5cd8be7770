/*
 * Second Retrofit service, for member login and profile, areas, news categories and details, hot
 * chat posts and likes, points, sharing, device ids and advert video. Its paths have no leading
 * slash, so Retrofit appends them after the path of the base URL, which Retrofit requires to end
 * in "/". Each method returns an unexecuted Call<String>. Most methods take a headers map plus a
 * query or field map, and trailing slashes in some paths, such as News/newsDetail/, are sent as
 * written.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SJRetrofit2 {

            /**
             * The token travels as a query parameter, and a null token is left out of the URL
             * instead of failing. getProfileByQuery hits the same path with arbitrary query
             * entries.
             */
            @GET("Member/getProfile") Call<String> getProfile(
                @Query("token") String token,
                @HeaderMap Map<String, String> headers
            );
        @GET("Area/getAllArea") Call<String> getAllArea(
            @HeaderMap Map<String, String> headers
        );
            /**
             * Sends the three values as the mobile, area_id and vercode query parameters of a GET,
             * so they appear in the request URL. smsLoginQuery reaches the same endpoint with a
             * free-form map.
             */
            @GET("Member/smsLogin") Call<String> smsLogin(
                @HeaderMap Map<String, String> headers,
                @Query("mobile") String mobile,
                @Query("area_id") String area_id,
                @Query("vercode") String vercode
            );

    /**
     * Each params entry becomes a URL-encoded form field in the POST body.
     */
    @FormUrlEncoded
    @POST("Member/update")
    Call<String> updateMember(
        @HeaderMap Map<String, String> headers,@FieldMap Map<String, String> params
    );
            /**
             * Uses the same quoted-name part trick as the hot chat upload in SJRetrofit, but the
             * field here is images[] and there are only three file parts. A null part is left out.
             * submitHotchatImages posts to this path with every part taken from a map instead.
             */
            @Multipart
            @POST("Hotchat/submitHotchat/")
            Call<String> submitHotchat(
                    @HeaderMap Map<String, String> headers,
                    @PartMap Map<String, RequestBody> params,
                    @Part("images[]\"; filename=\"1.png") RequestBody file1,
                    @Part("images[]\"; filename=\"2.png") RequestBody file2,
                    @Part("images[]\"; filename=\"3.png") RequestBody file3
            );

        @GET("AppShare/index") Call<String> getAppShare(
            @HeaderMap Map<String, String> headers
        );

            @GET("NewsCategory/index") Call<String> getNewsCategory(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );

                @GET("Sms/getVercode") Call<String> getVercode(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );
            @GET("Member/getProfile") Call<String> getProfileByQuery(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );

                @GET("NewsCategory/getAllNewsCat") Call<String> getAllNewsCategory(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );
            @GET("News/noticeCount/") Call<String> getNewsNoticeCount(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );

                @GET("Hotchat/hotchatNoReadCount/") Call<String> getHotchatUnreadCount(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );

    @GET("Area/addDeviceId") Call<String> addDeviceId(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );
                @GET("Member/logout") Call<String> logout(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );
            @GET("Hotchat/hotchatDetail") Call<String> getHotchatDetail(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );
                @GET("News/newsDetail/") Call<String> getNewsDetail(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );

    @GET("Hotchat/index") Call<String> getHotchatList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * Integer values are converted with toString into form fields, so 5 becomes "5". A null value
     * in the map makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("Integration/addIntegration")
    Call<String> addIntegrationFields(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, Integer> params
    );

    @GET("Hotchat/closeHotchat") Call<String> closeHotchat(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

            @GET("NewsCollect/index") Call<String> getNewsCollect(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );
                @GET("News/getNewsList") Call<String> getNewsListByCategory(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );
            @GET("Member/auth") Call<String> getMemberAuth(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );
                @GET("AppAdverVideo") Call<String> getAdverVideo(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );

                @FormUrlEncoded
                @POST("Hotchat/addLike")
                Call<String> addHotchatLike(
                    @HeaderMap Map<String, String> headers,
                    @FieldMap Map<String, String> params
                );

    @GET("Member/smsLogin") Call<String> smsLoginQuery(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * Each map key is written into the part's Content-Disposition as form-data; name="key", so a
     * key can carry the same embedded filename as the fixed parts of submitHotchat. A null value
     * throws.
     */
    @Multipart
    @POST("Hotchat/submitHotchat/")
    Call<String> submitHotchatImages(
        @HeaderMap Map<String, String> headers,
        @PartMap Map<String, RequestBody> params
    );
}
