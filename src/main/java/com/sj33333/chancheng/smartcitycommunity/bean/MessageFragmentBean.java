package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One notice of the full notice list (getMessageList).
 */
public class MessageFragmentBean {

    private int id;
    private int type;
    private String title;
    private String description;
    private String cover_url;
    private String formated_create_time;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getFormated_create_time() {
        return formated_create_time;
    }
}
