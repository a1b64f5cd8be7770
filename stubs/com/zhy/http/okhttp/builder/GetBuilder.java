// Part of the okhttputils replacement (com.zhy.http.okhttp): collects a GET request's url, headers
// and query parameters; build() hands them to a RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder {

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public GetBuilder addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(headers), new LinkedHashMap<>(params));
    }
}
