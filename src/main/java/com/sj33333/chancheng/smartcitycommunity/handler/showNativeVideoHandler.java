/*
 * Overlays a native video player on a BridgeWebView at a position the web page supplies through
 * the JS bridge. handler parses the JSON into a map, requires videoUrl, width, height, top and
 * left, and builds a JCVideoPlayerStandard with the title and an optional thumbnail. The player is
 * added to the web view with the page's dp coordinates converted to pixels. The reply is 200 after
 * adding the view and 204 when data is null; a null map or missing fields return with no reply.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Map;

public class showNativeVideoHandler implements BridgeHandler {

    private Context context;
    private BridgeWebView webView;

    public showNativeVideoHandler(Context context, BridgeWebView webview) {
        this.context = context;
        this.webView = webview;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.logInfo("showNativeVideoHandler");
        Logger.logVerbose(data);

        if(data != null) {
            // Gson reads JSON numbers here as Double, e.g. 80 becomes 80.0, which is why the
            // position values below go through Double.parseDouble rather than Integer.parseInt.
            Map<String, Object> map = new Gson().fromJson(data, new TypeToken<Map<String, Object>>(){}.getType());
            if (map == null) {
                return;
            }

            Object video_url = map.get("videoUrl");
            Object title = map.get("title");
            Object img_url = map.get("backgroundImageUrl");
            Object width = map.get("width");
            Object height = map.get("height");
            Object top = map.get("top");
            Object left = map.get("left");
            map.get("index");

            // title and backgroundImageUrl are optional; without all five of these values the
            // player cannot be placed, so the call ends without a reply.
            if (video_url == null || width == null || height == null || top == null || left == null) {
                return;
            }

            JCVideoPlayerStandard jcVideoPlayerStandard = new JCVideoPlayerStandard(context);
            jcVideoPlayerStandard.setUp(
                    video_url.toString(),
                    1,
                    new Object[]{title == null ? "" : title.toString()});

            if (img_url != null) {
                // The blue colour shows in the thumbnail while the image loads.
                Glide.with(context).load(img_url.toString()).placeholder(R.color.blue).into(jcVideoPlayerStandard.thumbImageView);
            }

            // Only the base for the absolute params; its width and height are replaced below.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 将网页给出的位置与尺寸换算成像素
            AbsoluteLayout.LayoutParams absLayoutParams = new AbsoluteLayout.LayoutParams(lp);
            // Each value is truncated to whole dp first, e.g. a top of 80.9 becomes 80 before
            // conversion; a non-numeric value throws NumberFormatException.
            absLayoutParams.y = JCUtils.dip2px(context, (int) Double.parseDouble(top.toString()));
            absLayoutParams.x = JCUtils.dip2px(context, (int) Double.parseDouble(left.toString()));
            absLayoutParams.height = JCUtils.dip2px(context, (int) Double.parseDouble(height.toString()));
            absLayoutParams.width = JCUtils.dip2px(context, (int) Double.parseDouble(width.toString()));

            // WebView extends AbsoluteLayout, so x and y place the player within the web view's
            // own coordinate space.
            webView.addView(jcVideoPlayerStandard, absLayoutParams);
            function.onCallBack(WebViewInfoBean.sStatusCode200);
        } else {
            function.onCallBack(WebViewInfoBean.sStatusCode204);
        }
    }
}
