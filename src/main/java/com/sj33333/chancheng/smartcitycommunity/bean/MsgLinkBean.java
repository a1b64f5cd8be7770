package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Notice detail of a link notice.
 */
public class MsgLinkBean {

    private String link;

    public String getLink() {
        return link;
    }
}
