package com.sj33333.chancheng.smartcitycommunity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One check-in event of a patrol (a photo marker on the map). It is kept in a marker's extra info
 * Bundle, hence Serializable, and posted on EventBus with a new remark after an edit.
 * signin_time is in seconds.
 */
public class EventPatrolBean implements Serializable {

    private int id;
    private String lat;
    private String lng;
    private String address;
    private String remark;
    private long signin_time;
    private ArrayList<String> img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSignin_time() {
        return signin_time;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }
}
