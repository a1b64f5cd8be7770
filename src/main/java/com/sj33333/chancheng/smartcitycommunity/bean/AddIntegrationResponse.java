package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Reply of a points call: status 1 means points were granted (score and title feed the points
 * popup); like_status 1 means a like was recorded, 0 that it was refused with info as the reason.
 */
public class AddIntegrationResponse {

    private int status;
    private String info;
    private int score;
    private String title;
    private int like_status;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public int getLike_status() {
        return like_status;
    }
}
