package com.sj33333.chancheng.smartcitycommunity.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the dictation (iat) results of the speech recognizer.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of each segment: {"ws":[{"cw":[{"w":"..."}]}, ...]}.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
