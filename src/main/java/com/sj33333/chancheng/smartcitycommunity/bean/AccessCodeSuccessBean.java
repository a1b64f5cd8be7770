package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Access code handed over by the one-key login SDK (key "AccessCode", capitalised like AccessCodeBean).
 */
public class AccessCodeSuccessBean {

    private String AccessCode;

    public String getAccessCode() {
        return AccessCode;
    }
}
