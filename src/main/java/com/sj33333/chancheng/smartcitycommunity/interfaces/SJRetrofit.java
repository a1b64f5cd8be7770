/*
 * Declares the Retrofit requests of the main server, grouped by feature: theme, login, mailbox,
 * notices, news, hot chat and patrol. Each method builds a Call that sends nothing until it is
 * executed or enqueued, and the caller supplies the headers on each call. Every reply except
 * getUserInfo's comes back as a raw String. Several methods share one URL and differ only in name,
 * so a path change may have to be made on each of them.
 */
package com.sj33333.chancheng.smartcitycommunity.interfaces;

import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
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

/**
 * The main server (Session.sjApi). Paths start with "/", so they resolve at the server root.
 * Encrypted maps are the output of MsgCrypt.encrypt.
 */
public interface SJRetrofit {

    /** Relative, for the API base that BaseExtensibleActivity gives this service. */
    @GET("Member/getProfile") Call<UserInfoBean> getUserInfo(
        @HeaderMap Map<String, String> headers,
        @Query("token") String token
    );

    // ------------------------------------------ theme ------------------------------------------

    @GET("/index.php/v2/api/Theme") Call<String> getThemeInfo(
        @HeaderMap Map<String, String> headers,
        @Query("version") String version
    );

    /**
     * Sends the same GET, with the same version query, as getThemeInfo; the two differ only in
     * name.
     */
    @GET("/index.php/v2/api/Theme") Call<String> getThemeZip(
        @HeaderMap Map<String, String> headers,
        @Query("version") String version
    );

    /**
     * Takes no query; only the headers are sent.
     */
    @GET("/index.php/v2/api/SystemConfig") Call<String> getAnonymousRight(
        @HeaderMap Map<String, String> headers
    );

    // ------------------------------------------ login ------------------------------------------

    @FormUrlEncoded @POST("/index.php/api/Member/GatewayVerify") Call<String> loginByAccessCode(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> encrypted
    );

    /**
     * The same form POST as loginByAccessCode, with its fields taken from the encrypted map.
     */
    @FormUrlEncoded @POST("/index.php/api/Member/GatewayVerify") Call<String> loginWithAccessCode(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> encrypted
    );

    /**
     * Posts the encrypted fields to GetMobile, on the "api" path rather than "v2/api".
     */
    @FormUrlEncoded @POST("/index.php/api/Member/GetMobile") Call<String> loginWithToken(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> encrypted
    );

    @FormUrlEncoded @POST("/index.php/v2/api/Member/bindWechat") Call<String> bindWechat(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> encrypted
    );

    /**
     * A form POST that sends the params map as given, one field per entry.
     */
    @FormUrlEncoded @POST("/index.php/api/MemberVerify") Call<String> postAppMemberVerify(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /**
     * The root-path twin of SJRetrofit2.addIntegral, which posts to the API base and takes Integer
     * values.
     */
    @FormUrlEncoded @POST("/index.php/v2/api/Integration/addIntegration") Call<String> addIntegration(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    // ----------------------------------------- mailbox -----------------------------------------

    @GET("/index.php/v2/api/MemberNotice?type=count") Call<String> getMailUnread(
        @HeaderMap Map<String, String> headers
    );

    /**
     * Unlike getMailUnread, which fixes "type=count" in its path, this takes every query value
     * from params. Object values are written with their toString, so 2 becomes "2".
     */
    @GET("/index.php/v2/api/MemberNotice") Call<String> getMailbox(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, Object> params
    );

    @PUT("/index.php/api/MemberNotice/{id}") Call<String> markRead(
        @HeaderMap Map<String, String> headers,
        @Path("id") String id
    );

    /**
     * The same request as markRead, with the hot-chat push id as the path id.
     */
    @PUT("/index.php/api/MemberNotice/{id}") Call<String> reportHotchatPush(
        @HeaderMap Map<String, String> headers,
        @Path("id") String hotchatPushId
    );

    /**
     * A form POST to the same path the mailbox is read from.
     */
    @FormUrlEncoded @POST("/index.php/v2/api/MemberNotice") Call<String> setAllRead(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    // ----------------------------------------- notices -----------------------------------------

    @GET("/index.php/v2/api/Notice") Call<String> getUnreadNotice(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * The same GET as getUnreadNotice, with Object query values written with toString.
     */
    @GET("/index.php/v2/api/Notice") Call<String> getColumnNotices(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, Object> params
    );

    @GET("/index.php/v2/api/NoticeCategory") Call<String> getNoticeCategories(
        @HeaderMap Map<String, String> headers
    );

    /**
     * The query map comes before the headers here; parameter order does not change the request,
     * which equals getNoticeList's.
     */
    @GET("/index.php/v2/api/Notice") Call<String> getMessageList(
        @QueryMap Map<String, String> params,
        @HeaderMap Map<String, String> headers
    );

    @GET("/index.php/v2/api/Notice") Call<String> getNoticeList(
        @QueryMap Map<String, String> params,
        @HeaderMap Map<String, String> headers
    );

    /**
     * fetchMessage, getMessageDetail, getNoticePictures and getNotiPdf all send this same GET for
     * one notice id.
     */
    @GET("/index.php/v2/api/Notice/{id}") Call<String> fetchMessage(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

    @GET("/index.php/v2/api/Notice/{id}") Call<String> getMessageDetail(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

    @GET("/index.php/v2/api/Notice/{id}") Call<String> getNoticePictures(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

    @GET("/index.php/v2/api/Notice/{id}") Call<String> getNotiPdf(
        @Path("id") int id,
        @HeaderMap Map<String, String> headers
    );

    // ------------------------------------------ news -------------------------------------------

    @GET("/index.php/v2/api/Weather") Call<String> getWeather(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * News tips sit under the v2 News path; params become the query.
     */
    @GET("/index.php/v2/api/News/index/getNewsTips") Call<String> getNewsTips(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * getMemoryList and searchNews send the same GET; what they ask for lies only in params.
     */
    @GET("/index.php/v2/api/News") Call<String> getMemoryList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @GET("/index.php/v2/api/News") Call<String> searchNews(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /**
     * getMemoryPictures, getMsgPics and getMemoryPdf all send this GET for one news item by id.
     */
    @GET("/index.php/v2/api/News/{id}") Call<String> getMemoryPictures(
        @HeaderMap Map<String, String> headers,
        @Path("id") int id
    );

    @GET("/index.php/v2/api/News/{id}") Call<String> getMsgPics(
        @HeaderMap Map<String, String> headers,
        @Path("id") int newsId
    );

    @GET("/index.php/v2/api/News/{id}") Call<String> getMemoryPdf(
        @HeaderMap Map<String, String> headers,
        @Path("id") int id
    );

    // ---------------------------------------- hot chat -----------------------------------------

    @GET("/index.php/api/Hotchat/index/getType") Call<String> getCommentTags(
        @HeaderMap Map<String, String> headers
    );

    /**
     * The fixed "from=app" query stays in the URL, and the params entries are appended after it.
     */
    @GET("/index.php/api/Hotchat?from=app") Call<String> getHotChatList(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    @Multipart @POST("/index.php/v2/api/Hotchat") Call<String> postHotchat(
        @HeaderMap Map<String, String> headers,
        @PartMap Map<String, RequestBody> params,
        @Part("image[]\"; filename=\"1.png") RequestBody file1,
        @Part("image[]\"; filename=\"2.png") RequestBody file2,
        @Part("image[]\"; filename=\"3.png") RequestBody file3,
        @Part("image[]\"; filename=\"4.png") RequestBody file4,
        @Part("image[]\"; filename=\"5.png") RequestBody file5
    );

    // ----------------------------------------- patrol ------------------------------------------

    @GET("/index.php/api/Patrol/index/locus") Call<String> getPatrolTrack(
        @HeaderMap Map<String, String> headers,
        @Query("patrol_id") int patrolId
    );

    /**
     * Same path and query shape as ApiService.getPatrolEvents, which also resolves from the server
     * root.
     */
    @GET("/index.php/api/Patrol/index/EventList") Call<String> getPatrolEvents(
        @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> params
    );

    /** The body is the multipart form of a sign-in. */
    @POST("/index.php/api/Patrol/uploadEvent") Call<String> postSignIn(
        @HeaderMap Map<String, String> headers,
        @Body RequestBody body
    );

    /**
     * A form-encoded PUT on the record id; params become the body fields.
     */
    @FormUrlEncoded @PUT("/index.php/api/Patrol/updateEvent/{id}") Call<String> updateSignIn(
        @HeaderMap Map<String, String> headers,
        @Path("id") int recordId,
        @FieldMap Map<String, String> params
    );
}
