package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Parameters of the JS getMapNavigationHandler: the destination and its name.
 */
public class MapHandlerBean {

    private String lat;
    private String lng;
    private String content;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getContent() {
        return content;
    }
}
