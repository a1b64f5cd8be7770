/*
 * Opens the login screen when the web page asks for it, and replies 200 before the activity
 * starts.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;

public class LoginHandler implements BridgeHandler {

    private Context context;

    public LoginHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The reply goes out first, so the page learns only that the request was taken, not
        // whether the user logged in.
        function.onCallBack(WebViewInfoBean.sStatusCode200);

        Intent intent = new Intent(context, Login2Activity.class);
        // The visit extra is passed as false; Login2Activity decides what it means.
        intent.putExtra("visit", false);
        context.startActivity(intent);

    }
}
