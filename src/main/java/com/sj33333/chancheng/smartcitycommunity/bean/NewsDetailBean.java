/*
 * Public-field holder for a response whose data list holds news entries with counts, dates, cover,
 * title, link and open mode as text, plus a boolean is_share.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class NewsDetailBean {

    public int status;
    public String info;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String news_id;
        public String type;
        public String hit;
        public String create_time;
        public boolean is_share;
        public String description;
        public String cover;
        public String title;
        public String link;
        public String open_mode;
    }
}
