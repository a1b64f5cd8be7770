/*
 * Retrofit service for video categories, the main listing, paged lists, likes and details. Its
 * paths lack a leading slash and so are appended after the base URL's path. Every method takes
 * system_id and member_id and sends them with the request.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SJRetrofitMHY {

    @GET("index.php/api/Video?model=catList") Call<String> getVideoCat(
        @HeaderMap Map<String, String> headers,
        @Query("system_id") String system_id,
        @Query("member_id") String member_id
    );

        @GET("index.php/api/Video?model=main") Call<String> getVideoMain(
            @HeaderMap Map<String, String> headers,
            @Query("system_id") String system_id,
                @Query("member_id") String member_id
        );

            /**
             * The page argument goes out as p, and listRows is passed as a string; for example,
             * page "2" and listRows "10" give p=2&listRows=10 in the query.
             */
            @GET("index.php/api/Video") Call<String> getVideoList(
                @HeaderMap Map<String, String> headers,
                @Query("cat_id") String cat_id,
                @Query("p") String page,
                    @Query("listRows") String listRows,
                        @Query("system_id") String system_id,
                        @Query("member_id") String member_id
            );

            /**
             * Form POST of the four values as the fields id, add_type, system_id and member_id,
             * where a null argument drops its field. The TypeString marker is available at runtime
             * to Retrofit converter factories.
             */
            @TypeString
            @FormUrlEncoded
            @POST("index.php/api/Video/addLike") Call<String> addLike(
                @HeaderMap Map<String, String> headers,
                @Field("id") String video_id,
                @Field("add_type") String add_type,
                @Field("system_id") String system_id,
                @Field("member_id") String member_id
            );

                /**
                 * The id must not be null and is encoded into the path segment, and the two query
                 * values follow it.
                 */
                @GET("index.php/api/Video/{id}") Call<String> getVideoDetail(
                    @HeaderMap Map<String, String> headers,
                    @Path("id") String id,
                        @Query("system_id") String system_id,
                        @Query("member_id") String member_id
                );
}
