package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.ArrayList;

/**
 * EventBus message of a check-in just made: the record id, where and when (time in milliseconds),
 * the local paths of its photos, the remark and the address.
 */
public class PatrolMs {

    private int id;
    private double lat;
    private double lnt;
    private ArrayList<String> imgFile;
    private long time;
    private String remark;
    private String addreess;

    public PatrolMs(int id, int patrol_id, double lat, double lnt, ArrayList<String> imgFile, long time,
                    String remark, String addreess) {
        this.id = id;
        this.lat = lat;
        this.lnt = lnt;
        this.imgFile = imgFile;
        this.time = time;
        this.remark = remark;
        this.addreess = addreess;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLnt() {
        return lnt;
    }

    public ArrayList<String> getImgFile() {
        return imgFile;
    }

    public long getTime() {
        return time;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddreess() {
        return addreess;
    }
}
