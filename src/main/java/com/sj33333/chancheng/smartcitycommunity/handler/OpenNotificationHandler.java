/*
 * Switches the hosting MainActivity21 to its Notice tab when the page asks; the payload is
 * ignored, no reply is sent, and a context of another type only prints the cast exception.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;

public class OpenNotificationHandler implements BridgeHandler {

    private Context context;

    public OpenNotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        try {
            ((MainActivity21) context).navigateToTab("Notice");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
