package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Why a restricted article is closed: level 0 not logged in, 1 not certified, 2 no right; info is
 * the dialog title.
 */
public class NewsTipBean {

    private int level;
    private String info;

    public int getLevel() {
        return level;
    }

    public String getInfo() {
        return info;
    }
}
