/*
 * Retrofit service for raw file downloads and a payment lookup. With @Streaming, the ResponseBody
 * comes back unbuffered, so the caller must read it fully and close it.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SJRetrofit4 {
                        @Streaming
                        @GET
                        Call<ResponseBody> downloadFile(@Url String fileUrl);
    @GET("/index.php/Ymt/Payment/1") Call<String> getPayment(
        @HeaderMap Map<String, String> headers,
        @Field ("trade_no") String trade_no
    );
}
