/*
 * Contract for fetching text, maps and lists, posting a parameter map for a map reply, and
 * changing the base URL.
 */
package com.sj33333.chancheng.smartcitycommunity.handlers;

import java.util.List;
import java.util.Map;

public interface IDataHandler {
    public String requestText(String url);

    public Map<String, Object> requestObject(Map<String, String> params);

    public Map requestMap(String url);

    public List requestList(String url);

    public void setBaseUrl(String url);
}
