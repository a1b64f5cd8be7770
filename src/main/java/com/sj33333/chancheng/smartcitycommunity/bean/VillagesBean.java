package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Envelope of the area list; only status is read here, the areas themselves are read as a map.
 */
public class VillagesBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
