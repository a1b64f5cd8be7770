package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One patrol of the monthly record list; times are in seconds.
 */
public class RecordBean {

    private int id;
    private long start_time;
    private long end_time;
    private String start_address;

    public int getId() {
        return id;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getStart_address() {
        return start_address;
    }
}
