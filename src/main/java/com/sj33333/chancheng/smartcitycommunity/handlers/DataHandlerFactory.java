/*
 * Builds one IDataHandler when constructed and forwards request and setBaseUrl calls to it;
 * handler is public, so callers may also read or replace it.
 */
package com.sj33333.chancheng.smartcitycommunity.handlers;

import android.content.Context;

import java.util.Map;

public class DataHandlerFactory {

    public IDataHandler handler = null;

    public DataHandlerFactory(Context context, boolean isRemote) {
        handler = createHandler(context, isRemote);
    }

    /**
     * Either value of isRemote yields a RemoteDataHandler bound to the context, whose base URL
     * comes from SJExApi.
     */
    public IDataHandler createHandler(Context context, boolean isRemote) {
        if (isRemote == true) {
            return new RemoteDataHandler(context);
        } else {
            return new RemoteDataHandler(context);
        }
    }

    public Map<String, Object> request(Map<String, String> params) {
        return handler.requestObject(params);
    }

    public IDataHandler createRemoteHandler(Context context) {
        return new RemoteDataHandler(context);
    }

    /**
     * Has no context, so the handler keeps the fixed default base URL set by the no-argument
     * constructor.
     */
    public IDataHandler createDefaultHandler() {
        return new RemoteDataHandler();
    }

    public void setBaseUrl(String url) {
        handler.setBaseUrl(url);
    }
}
