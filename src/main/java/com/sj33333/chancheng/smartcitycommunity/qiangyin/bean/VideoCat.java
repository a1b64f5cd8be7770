package com.sj33333.chancheng.smartcitycommunity.qiangyin.bean;

/**
 * One video category; number is its count of videos.
 */
public class VideoCat {

    private int id;
    private String name;
    private int number;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
