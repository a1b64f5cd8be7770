package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Rights of a guest: hotchat_release 1 lets a user who is not logged in post a hot chat.
 */
public class AnonymousRightBean {

    private int hotchat_release;

    public int getHotchat_release() {
        return hotchat_release;
    }
}
