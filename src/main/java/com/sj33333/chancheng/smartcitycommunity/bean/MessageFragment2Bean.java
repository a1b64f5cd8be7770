package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One notice of the notice board; create_time is in seconds, is_top 1 marks a pinned notice.
 */
public class MessageFragment2Bean {

    private int id;
    private int type_id;
    private String title;
    private long create_time;
    private String cover_url;
    private int is_top;

    public int getId() {
        return id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getIs_top() {
        return is_top;
    }
}
