/*
 * run parses the reply and hands each non-photo item to download. download skips versions whose
 * saved file still exists, fetches the file synchronously, and records its path in preferences
 * only once the copy has finished.
 */
package com.sj33333.chancheng.smartcitycommunity.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Runs on a worker thread with the reply of the area's splash media list ({status, data}, data
 * one item or a list of {version, url, isPhoto}). Each video not yet on the device is downloaded,
 * and its local path is stored under "<current_id>_<version>", where the splash looks it up.
 */
public class HandleVideo implements Runnable {
    private final String json;
    private final Context context;

    public HandleVideo(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONObject reply = new JSONObject(json);
            if (reply.optInt("status") != 1) {
                return;
            }
            Object data = reply.opt("data");
            // A lone object is wrapped into a one-element array, so both reply shapes go through
            // the same loop.
            JSONArray items = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optInt("isPhoto") != 1) {
                    download(item.optString("url"), item.optString("version"));
                }
            }
        } catch (Exception e) {
            // An exception from any item ends the loop, so later items wait for the next run.
            Logger.error(e, "下载视频失败");
        }
    }

    private void download(String url, String version) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            return;
        }
        // With current_id "12" and version "3" the key is "12_3", and the file becomes "12_3.mp4".
        String key = SJExApi.getPrefString(context, "current_id") + "_" + version;
        String stored = SJExApi.getPrefString(context, key);
        // A stored path whose file was deleted does not count, so the video is fetched again.
        if (!TextUtils.isEmpty(stored) && new File(stored).exists()) {
            return;
        }
        Response<ResponseBody> response = Session.parkingApi.downloadFile(url).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "smartcommunity");
        dir.mkdirs();
        File file = new File(dir, key + ".mp4");
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        // Stored only after a full copy, so a failed download leaves no entry and is retried next
        // time.
        SJExApi.putPrefString(context, key, file.getAbsolutePath());
    }
}
