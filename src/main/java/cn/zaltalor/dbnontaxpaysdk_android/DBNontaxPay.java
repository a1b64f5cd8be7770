package cn.zaltalor.dbnontaxpaysdk_android;

/**
 * 政务缴费系统单例类
 * 用于获取交易地址
 *
 */
public class DBNontaxPay {
    //正式服地址
    private static final String PROD_URL = "https://gz.nontax.com.cn/NonTaxPayMent/thirdaccess/apptopay.do?";
    //测试服地址
    private static final String TEST_URL = "https://gz.nontax.com.cn/NonTaxPayMent_test/thirdaccess/apptopay.do?";
    private StringBuilder urlBuilder;
    private PayAddressRequestEntity request;
    private ResultCallBack callback;

    //创建单例类
    public static DBNontaxPay a() {
        return DBNontaxPayHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first a() (getInstance) call, and the JVM initializes a
     * class only once, so every caller shares one instance.
     */
    private static class DBNontaxPayHolder {
        private static DBNontaxPay INSTANCE = new DBNontaxPay();
    }

    private DBNontaxPay() {
    }

    /**
     * 请求交易地址
     *
     * @param request  请求体
     * @param runProd  是否连接正式服（true：连接正式服 false：连接测试服）
     * @param callback 请求获取交易地址回调（成功返回交易地址，失败返回错误信息）
     */
    public void a(PayAddressRequestEntity request, boolean runProd, ResultCallBack callback) throws IllegalStateException {
        // A null request or callback throws, but missing fields are reported through onError.
        // Either way the callback is called exactly once, with a (onError) or with onSuccess.
        if (request == null || callback == null) {
            throw new IllegalArgumentException("缺少参数");
        }
        this.callback = callback;
        this.request = request;
        if (!isRequestValid(this.request)) {
            this.callback.a("缺少参数");
            return;
        }
        this.callback.onSuccess(buildPayUrl(this.request, runProd));
    }

    /**
     * 构造交易URL
     *
     * @param request 请求交易地址实体
     * @param runProd 是否连接正式服（true：连接正式服 false：连接测试服）
     * @return 交易URL
     */
    private String buildPayUrl(PayAddressRequestEntity request, boolean runProd) {
        // The builder is kept across calls and cleared first, so text from an earlier URL never
        // carries into the next one.
        if (urlBuilder == null) {
            urlBuilder = new StringBuilder();
        } else {
            urlBuilder.delete(0, urlBuilder.length());
        }

        // Both base URLs end in "?", so the first parameter is appended without "&".
        urlBuilder.append(runProd ? PROD_URL : TEST_URL)//选择服务器
                .append("token=").append(request.getToken())//令牌
                .append("&ddbh=").append(request.getOrderNo())//订单编号
                .append("&sign=").append(request.getSign())//参数签名
                .append("&platform=").append(request.getPlatform());//第三方平台英文代码

        return urlBuilder.toString();
    }


    /**
     * 传参校验
     *
     * @param request 请求交易地址实体
     * @return 参数是否齐全
     */
    private boolean isRequestValid(PayAddressRequestEntity request) {
        // A field counts as missing when it is null or empty; a whitespace-only value passes.
        return !(request.getToken() == null || "".equals(request.getToken()))
                && !(request.getSign() == null || "".equals(request.getSign()))
                && !(request.getOrderNo() == null || "".equals(request.getOrderNo()))
                && !(request.getPlatform() == null || "".equals(request.getPlatform()));
    }

    /**
     * 回调监听接口
     */
    public interface ResultCallBack {
        void onSuccess(String url);

        void a(String massage);
    }
}
