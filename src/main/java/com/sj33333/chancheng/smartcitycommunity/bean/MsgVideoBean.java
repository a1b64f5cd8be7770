package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Notice detail of a video notice.
 */
public class MsgVideoBean {

    private String video_link;

    public String getVideo_link() {
        return video_link;
    }
}
