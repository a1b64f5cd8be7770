package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * WeChat's access_token reply; openid and unionid identify the user.
 */
public class WXauthorization {

    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
