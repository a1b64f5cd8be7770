/*
 * Callback that skips body parsing and passes the raw OkHttp Response on, leaving its handling to
 * subclasses.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class DefaultCallback extends Callback<Response> {
    @Override
    public Response parseNetworkResponse(Response response, int id) throws IOException {
        return response;
    }
}
