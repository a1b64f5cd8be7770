/*
 * Reloads the bridge WebView given at construction when the page asks for a refresh. It neither
 * reads the payload nor answers the callback.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 刷新网页
 */
public class RefreshHandler implements BridgeHandler {
    private Context context;
    private BridgeWebView webView;

    public RefreshHandler(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        WebView view = this.webView;
        // A null WebView makes the call do nothing.
        if (null != view) {
            view.reload();
        }
    }
}
