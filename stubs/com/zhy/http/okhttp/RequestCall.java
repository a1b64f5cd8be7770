// Part of the okhttputils replacement (com.zhy.http.okhttp): one built GET request. execute() runs it
// on okhttp's threads, parses the response there with the callback, and reports on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static Handler mainHandler;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    /**
     * The id is fixed at 0 for every request, unlike the library's RequestCall, which passes
     * callbacks the id set on its builder.
     */
    private final int id = 0;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Only parseNetworkResponse, onResponse and onError reach the callback here; the library also
     * calls onBefore before sending and onAfter after each result.
     */
    public void execute(Callback<?> callback) {
        run(callback);
    }

    private <T> void run(final Callback<T> callback) {
        Request request;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            deliverError(callback, null, e);
            return;
        }
        OkHttpUtils.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " for " + url));
                        return;
                    }
                    result = callback.parseNetworkResponse(response, id);
                } catch (Exception e) {
                    deliverError(callback, call, e);
                    return;
                } finally {
                    // A callback that hands the Response itself on reads the body later.
                    if (result != response && response.body() != null) {
                        response.body().close();
                    }
                }
                final T parsed = result;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(parsed, id);
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
