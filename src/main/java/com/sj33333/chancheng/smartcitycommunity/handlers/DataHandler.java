/*
 * Base IDataHandler whose request methods all return null and whose setBaseUrl does nothing, so a
 * subclass overrides only the calls it serves.
 */
package com.sj33333.chancheng.smartcitycommunity.handlers;

import java.util.List;
import java.util.Map;

public class DataHandler implements IDataHandler {

    /**
     * Slot a subclass fills with its latest parsed reply; RemoteDataHandler.requestObject
     * overwrites it on every call.
     */
    protected Map<String, Object> lastResult = null;

    @Override
    public String requestText(String url) {
        return null;
    }

    @Override
    public Map<String, Object> requestObject(Map<String, String> params) {
        return null;
    }

    @Override
    public Map<String, Object> requestMap(String url) {
        return null;
    }

    @Override
    public List<Map<String, Object>> requestList(String url) {
        return null;
    }

    @Override
    public void setBaseUrl(String url) {

    }
}
