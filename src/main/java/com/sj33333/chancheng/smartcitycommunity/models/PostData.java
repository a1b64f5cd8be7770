package com.sj33333.chancheng.smartcitycommunity.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A key/value map of request parameters, also posted on EventBus as an event. put and add return
 * the same object, so calls chain.
 */
public class PostData {
    private final Map<String, String> params = new HashMap<>();

    public PostData put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getMap() {
        return params;
    }

    public Map<String, String> toMap() {
        return params;
    }
}
