/*
 * Pairs an integer state code with a message; the constructor sets both, and each has a getter and
 * a setter, so an instance stays mutable after creation.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public class WXpayCallBackBean {
    private int state_code;
    private String message;

    public WXpayCallBackBean(int state_code, String message) {
        this.state_code = state_code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getState_code() {
        return state_code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState_code(int state_code) {
        this.state_code = state_code;
    }
}
