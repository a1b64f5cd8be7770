/*
 * Public-field holder shaped like the news detail response, but each entry carries a PDF size and
 * name instead of a link and open mode.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class PDFBean {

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
        public String pdf_size;
        public String pdf_name;

    }
}
