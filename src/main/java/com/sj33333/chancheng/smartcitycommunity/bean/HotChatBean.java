/*
 * Public-field holder for a paged list response: status, message, total count, page p, page size
 * as text, and the item list.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class HotChatBean {

    public int status;
    public String info;
    public int count;
    public int p;
    public String listRows;
    public List<DataBean> data;

    /**
     * One post with its reply. Everything is text except is_like. images is a single string while
     * img and reply_img hold lists, and fields missing from the input stay null.
     */
    public static class DataBean {

        public String id;
        public String cat_id;
        public String member_id;
        public String content;
        public String create_time;
        public String update_time;
        public String images;
        public String is_finish;
        public String is_reply;
        public String area_id;
        public String independent_reply;
        public String reply_time;
        public String reply_content;
        public String lng;
        public String lat;
        public String status;
        public String format_create_time;
        public String like_count;
        public boolean is_like;
        public String is_anonymous;
        public String format_reply_time;
        public List<String> img;
        public List<String> reply_img;

    }
}
