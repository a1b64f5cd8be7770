/*
 * Holds one big-events timeline entry as parsed from the reply, with its covers as a list.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.ArrayList;

/**
 * One entry of the big-events timeline; create_time is in seconds.
 */
public class MemoryBean {

    private int id;
    private int type_id;
    private String title;
    /**
     * Held as an int of seconds. Widen before scaling, as create_time * 1000L, because an int
     * product overflows.
     */
    private int create_time;
    private ArrayList<String> cover_url;

    public int getId() {
        return id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getTitle() {
        return title;
    }

    public int getCreate_time() {
        return create_time;
    }

    public ArrayList<String> getCover_url() {
        return cover_url;
    }
}
