/*
 * Holds one notice of the full notice list. A display title for search results can be attached
 * alongside the fields parsed from the reply.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.text.SpannableString;

/**
 * One notice of the full notice list (getMessageList).
 */
public class MessageFragmentBean {

    private int id;
    private int type;
    private String title;
    private String description;
    private String cover_url;
    /**
     * Holds the creation time as a ready-made string. create_time holds the same moment as a
     * number.
     */
    private String formated_create_time;
    private int create_time;
    private int category_id;
    /**
     * The title with a search's matches marked (SearchMsgActivity); not part of the reply.
     */
    private transient SpannableString treatedTitle;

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

    public int getCreate_time() {
        return create_time;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setTreatedTitle(SpannableString treatedTitle) {
        this.treatedTitle = treatedTitle;
    }
}
