/*
 * Answers a bridge call with the latitude and longitude that WebViewInfoBean.getLatAndLng gives
 * for the stored context.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 获取经纬度
 */
public class GetLocationHandler implements BridgeHandler {
    private Context context;

    public GetLocationHandler(Context context) {
        this.context = context;
    }

    /**
     * The payload is never read, and the reply is sent at once within this call.
     */
    @Override
    public void handler(String data, final CallBackFunction function) {
        function.onCallBack(WebViewInfoBean.getLatAndLng(context));
    }
}
