/*
 * WXPayBuilder collects the seven fields of a signed order, and build wraps the builder in a
 * WXPayUtils. pay then copies those fields into a PayReq and sends it through the WeChat open SDK.
 * Each setter returns the builder so calls can be chained, and a setter that is never called
 * leaves its field null in the request.
 */
package com.sj33333.chancheng.smartcitycommunity.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Launches WeChat Pay with an order the server has already signed. The result comes back to
 * wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {
    private WXPayBuilder builder;

    /**
     * Instances come only from WXPayBuilder.build, which hands over the builder itself. Setter
     * calls made on that builder afterwards still change what pay sends.
     */
    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * The appId argument is used only to create and register the API. The request itself carries
     * the builder's appId.
     */
    public void pay(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = builder.appId;
        request.partnerId = builder.partnerId;
        request.prepayId = builder.prepayId;
        request.packageValue = builder.packageValue;
        request.nonceStr = builder.nonceStr;
        request.timeStamp = builder.timeStamp;
        request.sign = builder.sign;
        // The boolean that sendReq returns is not kept, so pay returns nothing about whether the
        // request was handed over.
        api.sendReq(request);
    }

    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackage(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
