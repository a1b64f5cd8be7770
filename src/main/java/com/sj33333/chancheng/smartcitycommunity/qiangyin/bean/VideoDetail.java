package com.sj33333.chancheng.smartcitycommunity.qiangyin.bean;

/**
 * Detail of a video for the current member; is_like "1" means already liked.
 */
public class VideoDetail {

    private String is_like;

    public String getIs_like() {
        return is_like;
    }
}
