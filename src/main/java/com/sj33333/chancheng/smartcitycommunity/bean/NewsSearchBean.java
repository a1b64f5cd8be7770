/*
 * Holds one news search hit as parsed from the reply. Unlike the news list item, hit and access
 * are ints here.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One news search result; create_time is in seconds, access 1 means free to read.
 */
public class NewsSearchBean {

    private int id;
    private int type_id;
    private String title;
    /**
     * An int count. setHit lets a shown result change it without a new search.
     */
    private int hit;
    private long create_time;
    private String cover_url;
    private int access;

    public int getId() {
        return id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getTitle() {
        return title;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getAccess() {
        return access;
    }
}
