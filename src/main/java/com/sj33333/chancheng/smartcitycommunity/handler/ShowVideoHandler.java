/*
 * Plays a video full screen with JCVideoPlayer when the page sends a JSON object holding videoUrl
 * and an optional title. The payload is parsed with Gson into a generic map. A null map or a
 * missing videoUrl returns with no reply. A null payload answers 204, and a started player answers
 * 200.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Map;

/**
 * 全屏播放视频
 */
public class ShowVideoHandler implements BridgeHandler {

    private Context context;

    public ShowVideoHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        Log.i("ShowVideoHandler", String.valueOf(data));
        if (data != null) {
            // Parsing into Map<String, Object> keeps the values loosely typed, which is why they
            // are turned into strings below.
            Map<String, Object> message = new Gson().fromJson(data, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (message == null) {
                return;
            }
            Object videoUrlObject = message.get("videoUrl");
            Object titleObject = message.get("title");
            // Without a videoUrl nothing plays and the page gets no reply.
            if (videoUrlObject == null) {
                return;
            }
            String videoUrl = videoUrlObject.toString();
            // A missing title becomes an empty string, so the player always gets a non-null title.
            String title = titleObject == null ? "" : titleObject.toString();
            JCVideoPlayer.startFullscreen(context, JCVideoPlayerStandard.class,videoUrl, title );
            function.onCallBack(WebViewInfoBean.sStatusCode200);
        } else {
            function.onCallBack(WebViewInfoBean.sStatusCode204);
        }
    }
}
