/*
 * Loads a list from the server and publishes it through java.util.Observable. refreshData posts a
 * form, parses the reply with Gson, swaps in the new list and notifies the observers, who then
 * read it with getList.
 */
package com.sj33333.chancheng.smartcitycommunity.models;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A list loaded from the server by module ("m") and action ("a"), as the screens' observers see
 * it.
 */
public class Model extends Observable {
    private final Context context;
    private final OkHttpClient client;
    private List<Map<String, Object>> list = new ArrayList<>();

    public Model(Context context, OkHttpClient client) {
        this.context = context;
        this.client = client;
    }

    /**
     * Posts the other parameters to "<API base><m>/<a>" (Index/index when absent) on the calling
     * thread. The reply's "data" list becomes the list, empty on any failure, and the observers
     * are told.
     */
    public void refreshData(PostData postData) {
        Map<String, String> params = postData.getParams();
        // With m "News", a "list" and page "1", the request goes to the host plus "News/list" with
        // the single field page=1.
        String module = params.get("m") != null ? params.get("m") : "Index";
        String action = params.get("a") != null ? params.get("a") : "index";
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("m") && !entry.getKey().equals("a")) {
                // A null value is sent as an empty field.
                form.add(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
            }
        }
        Request request = new Request.Builder()
                .url(SJExApi.getHost(context) + module + "/" + action)
                .headers(Headers.of(SJExApi.buildHeaders(context)))
                .post(form.build())
                .build();
        List<Map<String, Object>> result = new ArrayList<>();
        // execute blocks until the reply arrives, so this must not run on the main thread;
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            // Gson maps an untyped reply into maps, lists and strings, with numbers as Double.
            Map<String, Object> reply = SJExApi.getGson().fromJson(response.body().string(),
                    new TypeToken<Map<String, Object>>() {}.getType());
            Object data = reply == null ? null : reply.get("data");
            // Data that is missing or not a list, and any item that is not an object, is left out.
            if (data instanceof List) {
                for (Object item : (List<?>) data) {
                    if (item instanceof Map) {
                        result.add((Map<String, Object>) item);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e, "请求失败");
        }
        // Replaced even after a failure, so observers see an empty list rather than the old one.
        list = result;
        // Without setChanged, notifyObservers would call no observer.
        setChanged();
        notifyObservers();
    }

    public List<Map<String, Object>> getList() {
        return list;
    }
}
