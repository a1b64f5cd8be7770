/*
 * Answers a bridge call with the device details that WebViewInfoBean.getDeviceInfo builds from the
 * stored context.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 获取设备信息
 */
public class GetDeviceInfoHandler implements BridgeHandler {

    private Context context;

    public GetDeviceInfoHandler(Context context) {
        this.context = context;
    }

    /**
     * The payload is never read, so any request data gets the same reply.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack(WebViewInfoBean.getDeviceInfo(context));
    }
}
