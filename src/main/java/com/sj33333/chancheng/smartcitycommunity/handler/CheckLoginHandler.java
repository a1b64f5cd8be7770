/*
 * Answers a bridge call with the login state built by WebViewInfoBean.getUserInfo from the stored
 * context.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 检查是否已经登录
 */
public class CheckLoginHandler implements BridgeHandler {

    private Context context;

    public CheckLoginHandler(Context context) {
        this.context = context;
    }

    /**
     * The request data is ignored, and the reply is sent at once on the calling thread.
     */
    @Override
    public void handler(String data, final CallBackFunction function) {

        function.onCallBack(WebViewInfoBean.getUserInfo(context));
    }
}
