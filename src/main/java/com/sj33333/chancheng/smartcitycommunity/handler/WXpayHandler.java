/*
 * Launches a mobile payment requested by the web page through the JS bridge. handler parses the
 * bridge data into a WXpayBean and reports the outcome over EventBus as a PostData: "wxpaystatus"
 * "-1" on failure, or "1" together with the raw data on success. After success it stores the raw
 * order data in preferences, then hands the bean's fields to WXPayUtils to start payment. The
 * bridge callback is not invoked; results travel only through EventBus.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.WXpayBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.WXPayUtils;

import org.greenrobot.eventbus.EventBus;

public class WXpayHandler implements BridgeHandler {

    private Context context;

    public WXpayHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.logDebug(data);
        WXpayBean bean;

        try {
            bean = SJExApi.getGson().fromJson(data, WXpayBean.class);
        } catch (Exception e) {
            e.printStackTrace();

            // 支付参数解析失败，发出支付状态 -1
            EventBus.getDefault().post(new PostData().put("wxpaystatus", "-1"));

            return;
        }

        // Gson returns null instead of throwing for empty input, so that case needs its own
        // failure post.
        if (bean == null) {
            EventBus.getDefault().post(new PostData().put("wxpaystatus", "-1"));

            return;
        }

        // 支付参数解析成功，发出支付数据与状态 1，然后调起微信支付
        EventBus.getDefault().post(new PostData().put("wxpay", data).put("wxpaystatus", "1"));

        // The key appends the current time in milliseconds, so each payment request adds a new
        // entry instead of overwriting the last.
        SJExApi.putPrefString(context, "订单_" + String.valueOf(System.currentTimeMillis()), data);
        new WXPayUtils.WXPayBuilder().setAppId(bean.getAppid())
                .setPartnerId(bean.getPartnerid())
                .setPrepayId(bean.getPrepayid())
                .setPackage(bean.getPackageX())
                .setNonceStr(bean.getNoncestr())
                .setTimeStamp(bean.getTimestamp())
                .setSign(bean.getSign())
                .build().pay(context, bean.getAppid());
    }
}
