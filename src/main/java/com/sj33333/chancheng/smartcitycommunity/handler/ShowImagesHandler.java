/*
 * Opens the native image viewer with the raw JSON payload as the json extra and answers 200. A
 * null payload answers 204 instead.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.ViewPagerActivityEx;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 打开显示图片的原生界面
 */
public class ShowImagesHandler implements BridgeHandler {
    private Context context;

    public ShowImagesHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // Only null is turned away; an empty string still opens the viewer.
        if (data != null) {
            Intent intent = new Intent(context, ViewPagerActivityEx.class);
            intent.putExtra("json", data);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            // The transition call before this casts the context to Activity; a context of another
            // type throws there, after the viewer has started and before this reply is sent.
            function.onCallBack(WebViewInfoBean.sStatusCode200);
        } else {
            function.onCallBack(WebViewInfoBean.sStatusCode204);
        }
    }
}
