package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Decrypted reply to the verification-code request; info is shown to the user.
 */
public class LoginVeriBean {

    private String info;

    public String getInfo() {
        return info;
    }
}
