/*
 * Answers a bridge call with the network type that WebViewInfoBean.getNetworkType gives for the
 * stored context.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 获取网络信息
 */
public class GetNetworkHandler implements BridgeHandler {
    private Context context;

    public GetNetworkHandler(Context context) {
        this.context = context;
    }

    /**
     * The payload is never read, so every request gets the same kind of reply.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack(WebViewInfoBean.getNetworkType(context));
    }
}
