package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Reply to posting a hot chat: status 1 means accepted, info is shown to the user.
 */
public class SendPicBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
