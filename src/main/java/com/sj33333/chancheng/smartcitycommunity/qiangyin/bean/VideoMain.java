/*
 * Holds the channel's name and logo url, and keeps its hit and like totals as strings rather than
 * numbers.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.bean;

/**
 * Header of the video channel.
 */
public class VideoMain {

    private String name;
    private String logo_url;
    private String hit;
    private String like_times;

    public String getName() {
        return name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getHit() {
        return hit;
    }

    public String getLike_times() {
        return like_times;
    }
}
