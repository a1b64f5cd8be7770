/*
 * Holds the token, order number, signature and platform code that the pay singleton requires to be
 * non-null and non-empty before appending them as URL query values; fill it through the
 * four-argument constructor or the setters.
 */
package cn.zaltalor.dbnontaxpaysdk_android;

public class PayAddressRequestEntity {
    private String token;//令牌
    private String orderNo;//账单号
    private String sign;//参数签名
    private String platform;//第三方平台英文代码

    public PayAddressRequestEntity() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    /**
     * Argument order is token, orderNo, sign, platform; swapped strings still pass validation but
     * yield a wrong URL.
     */
    public PayAddressRequestEntity(String token, String orderNo, String sign, String platform) {
        this.token = token;
        this.orderNo = orderNo;
        this.sign = sign;
        this.platform = platform;
    }

    public void a(String orderNo) {
        this.orderNo = orderNo;
    }

    public void b(String platform) {
        this.platform = platform;
    }

    public void c(String sign) {
        this.sign = sign;
    }

    public void d(String token) {
        this.token = token;
    }
}
