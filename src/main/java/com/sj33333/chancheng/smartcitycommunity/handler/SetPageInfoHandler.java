/*
 * Replies to the page with WebViewInfoBean.getPageInfo(); neither the payload nor the stored
 * context is used.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

/**
 * 返回页面信息
 */
public class SetPageInfoHandler implements BridgeHandler {

    private Context context;

    public SetPageInfoHandler(Context context) {
        this.context = context;
    }

    /**
     * The reply is sent at once, so the page gets the page info within the same bridge call.
     */
    @Override
    public void handler(String data, final CallBackFunction function) {
        function.onCallBack(WebViewInfoBean.getPageInfo());
    }
}
