package com.sj33333.chancheng.smartcitycommunity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the test order (Pay/create): status 1 carries the WeChat Pay parameters in
 * data.payment_param.
 */
public class WXpayBean2 {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PaymentParamBean payment_param;

        public PaymentParamBean getPayment_param() {
            return payment_param;
        }

        /**
         * The key "package" is a Java keyword, hence packageX.
         */
        public static class PaymentParamBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
