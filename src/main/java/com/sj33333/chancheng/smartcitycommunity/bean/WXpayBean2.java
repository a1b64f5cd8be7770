package com.sj33333.chancheng.smartcitycommunity.bean;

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
         * The same parameters as the JS bridge hands over.
         */
        public static class PaymentParamBean extends WXpayBean {
        }
    }
}
