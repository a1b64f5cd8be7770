/*
 * Retrofit service for the server's /index.php API, covering notices, news, patrol records and
 * events, hot chat posts, member checks, themes, weather and points. Retrofit generates the
 * implementation, and each method returns an unexecuted Call<String> that the caller must execute
 * or enqueue. The Retrofit instance needs a converter that can produce String bodies. Every path
 * starts with "/", so Retrofit resolves it against the host of the base URL and drops any path the
 * base URL carries. Headers come in as a map on each call, such as one from SJExHrAndPr.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SJRetrofit {
    /**
     * The int id is written into the path as decimal text; for example, id 42 gives
     * /index.php/v2/api/Notice/42. The argument order is the reverse of getNewsById, which takes
     * headers first.
     */
    @GET("/index.php/v2/api/Notice/{id}") Call<String> getNoticeById(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

        @GET("/index.php/api/Patrol") Call<String> getPatrol(
            @HeaderMap Map<String, String> headers
        );

            @GET("/index.php/v2/api/News/{id}") Call<String> getNewsById(
                @HeaderMap Map<String, String> headers,
                @Path("id") int id
            );

            /**
             * Form-encoded PUT: each params entry becomes a URL-encoded key=value field in the
             * body, while id fills the path segment. updatePatrol below has the same shape on a
             * different path.
             */
            @FormUrlEncoded @PUT("/index.php/api/Patrol/updateEvent/{id}") Call<String> updatePatrolEvent(
                @HeaderMap Map<String, String> headers,
                @Path("id") int id,
                @FieldMap Map<String, String> params
            );

                /**
                 * This method and postMemberMobile hit the same endpoint. This one sends only the
                 * AccessToken field, and a null AccessToken leaves the field out rather than
                 * sending an empty value.
                 */
                @FormUrlEncoded @POST("/index.php/api/Member/GetMobile") Call<String> getMobileByToken(
                    @HeaderMap Map<String, String> headers,
                    @Field("AccessToken") String AccessToken
                );

                @FormUrlEncoded @POST("/index.php/v2/api/Integration/addIntegration") Call<String> addIntegration(
                    @HeaderMap Map<String, String> headers,
                    @FieldMap Map<String, String> params
                );
    @Multipart
    @POST("/index.php/v2/api/Hotchat")
    Call<String> uploadHotchat(
        @HeaderMap Map<String, String> headers,
        @PartMap Map<String, RequestBody> params,
        @Part("image[]\"; filename=\"1.png") RequestBody file1,
        @Part("image[]\"; filename=\"2.png") RequestBody file2,
        @Part("image[]\"; filename=\"3.png") RequestBody file3,
        @Part("image[]\"; filename=\"4.png") RequestBody file4,
        @Part("image[]\"; filename=\"5.png") RequestBody file5
    );

                /**
                 * The supplied RequestBody is sent as is, with its own content type. The
                 * TypeString marker is kept at runtime and reaches Retrofit converter factories
                 * among the method annotations they receive.
                 */
                @TypeString @POST("/index.php/api/Patrol/rule") Call<String> postPatrolRule(
                    @HeaderMap Map<String, String> headers,
                    @Body RequestBody body
                );

            @GET("/index.php/api/Theme") Call<String> getTheme(
                @HeaderMap Map<String, String> headers
            );

            /**
             * Because time is an int it always appears in the query, e.g. time=0; unlike a String
             * query value, it cannot be left out by passing null.
             */
            @GET("/index.php/api/Patrol/index/record") Call<String> getPatrolRecord(
                @HeaderMap Map<String, String> headers,
                @Query("time") int time
            );

            @FormUrlEncoded @PUT("/index.php/api/Patrol/{id}") Call<String> updatePatrol(
                @HeaderMap Map<String, String> headers,
                @Path("id") int id,
                @FieldMap Map<String, String> params
            );

                @GET("/index.php/v2/api/Theme") Call<String> getThemeByVersion(
                    @HeaderMap Map<String, String> headers,
                    @Query("version") String version
                );

            @GET("/index.php/v2/api/News") Call<String> getNewsList(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );
                @TypeString @POST("/index.php/api/Patrol/uploadEvent") Call<String> uploadPatrolEvent(
                    @HeaderMap Map<String, String> headers,
                        @Body RequestBody body
                );

        @GET("/index.php/v2/api/SystemConfig") Call<String> getSystemConfig(
            @HeaderMap Map<String, String> headers
        );

                @GET("/index.php/api/Patrol/index/locus") Call<String> getPatrolLocus(
                    @HeaderMap Map<String, String> headers,
                    @Query("patrol_id") int query
                );

            /**
             * The String id must not be null and is URL-encoded into the path. With no body
             * parameter, Retrofit sends an empty body for this PUT.
             */
            @PUT("/index.php/api/MemberNotice/{id}") Call<String> updateMemberNotice(
                @HeaderMap Map<String, String> headers,
                @Path("id") String id
            );

        @GET("/index.php/v2/api/News/index/getNewsTips") Call<String> getNewsTips(
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
        );



    /**
     * The fixed type=count query is part of the path string, so every call carries it without a
     * parameter; getHotchat below does the same with from=app and appends its map entries after
     * it.
     */
    @GET("/index.php/v2/api/MemberNotice?type=count") Call<String> getMemberNoticeCount(
        @HeaderMap Map<String, String> headers
    );

        /**
         * Object values become query text through toString, so numbers can go in directly. The
         * same endpoint is reached by getNewsList and getNews, which accept only strings.
         */
        @GET("/index.php/v2/api/News") Call<String> searchNews(
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, Object> params
        );
    @GET("/index.php/v2/api/NoticeCategory") Call<String> getNoticeCategory(
        @HeaderMap Map<String, String> headers
    );

            @FormUrlEncoded @POST("/index.php/api/MemberVerify") Call<String> postMemberVerify(
                @HeaderMap Map<String, String> headers,
                @FieldMap Map<String, String> params
            );

                @GET("/index.php/api/Hotchat/index/getType") Call<String> getHotchatType(
                    @HeaderMap Map<String, String> headers
                );

        @FormUrlEncoded @POST("/index.php/v2/api/Member/bindWechat") Call<String> bindWechat(
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> params
        );

                /**
                 * Here the query map comes before the headers, unlike the other methods, so
                 * callers must keep this order.
                 */
                @GET("/index.php/v2/api/Notice") Call<String> getNotice(
                    @QueryMap Map<String, String> params,
                    @HeaderMap Map<String, String> headers
                );

            @GET("/index.php/v2/api/MemberNotice") Call<String> getMemberNotice(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );

                @GET("/index.php/v2/api/News") Call<String> getNews(
                    @HeaderMap Map<String, String> headers,
                        @QueryMap Map<String, String> params
                );

            @GET("/index.php/api/Patrol/index/EventList") Call<String> getPatrolEventList(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );
            @FormUrlEncoded @POST("/index.php/api/Member/GatewayVerify") Call<String> verifyGateway(
                @HeaderMap Map<String, String> headers,
                @FieldMap Map<String, String> params
            );

                    @FormUrlEncoded @POST("/index.php/api/Patrol") Call<String> postPatrol(
                        @HeaderMap Map<String, String> headers,
                        @FieldMap Map<String, String> params
                    );

            @GET("/index.php/api/Hotchat?from=app") Call<String> getHotchat(
                @HeaderMap Map<String, String> headers,
                @QueryMap Map<String, String> params
            );

                /**
                 * Reaches the same endpoint as getMobileByToken, but sends every entry of params
                 * as a form field instead of a single AccessToken.
                 */
                @FormUrlEncoded @POST("/index.php/api/Member/GetMobile") Call<String> postMemberMobile(
                    @HeaderMap Map<String, String> headers,
                        @FieldMap Map<String, String> params
                );
        @FormUrlEncoded @POST("/index.php/api/Member/GatewayVerifyInitialization") Call<String> initGatewayVerify(
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> params
        );

            @FormUrlEncoded @POST("/index.php/v2/api/News") Call<String> postNews(
                @HeaderMap Map<String, String> headers,
                @FieldMap Map<String, String> params
            );

                @GET("/index.php/v2/api/Weather") Call<String> getWeather(
                    @HeaderMap Map<String, String> headers,
                    @QueryMap Map<String, String> params
                );

                @FormUrlEncoded @POST("/index.php/v2/api/MemberNotice") Call<String> postMemberNotice(
                    @HeaderMap Map<String, String> headers,
                    @FieldMap Map<String, String> params
                );
}
