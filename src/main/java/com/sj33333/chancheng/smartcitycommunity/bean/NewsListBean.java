/*
 * Holds one page of a news category list as parsed from the reply. Each item can be changed after
 * loading: the hit count and access flag through setters, and the row layout through viewType.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * One page of a news category list. viewType is set by the list (1001 for type "6") and is not
 * part of the reply.
 */
public class NewsListBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * create_time is a string of seconds; access "1" means free to read.
     */
    public static class DataBean {

        /**
         * id and news_id are separate fields of the item.
         */
        private String id;
        private String news_id;
        private String type;
        private String type_id;
        private String title;
        /**
         * The hit count arrives as a string. setHit replaces that text, so any numeric update has
         * to parse it and format it back.
         */
        private String hit;
        /**
         * To get milliseconds, parse with Long.parseLong and then multiply by 1000L. A non-numeric
         * value makes the parse throw NumberFormatException.
         */
        private String create_time;
        private String cover;
        private String access;
        /**
         * zhiwei and zhineng each come with a matching _title field.
         */
        private String zhiwei;
        private String zhiwei_title;
        private String zhineng;
        private String zhineng_title;
        /**
         * An int field, so it is 0 until the list sets it.
         */
        private int viewType;

        public String getId() {
            return id;
        }

        public String getNews_id() {
            return news_id;
        }

        public String getType() {
            return type;
        }

        public String getType_id() {
            return type_id;
        }

        public String getTitle() {
            return title;
        }

        public String getHit() {
            return hit;
        }

        public void setHit(String hit) {
            this.hit = hit;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCover() {
            return cover;
        }

        public String getAccess() {
            return access;
        }

        public void setAccess(String access) {
            this.access = access;
        }

        public String getZhiwei() {
            return zhiwei;
        }

        public String getZhiwei_title() {
            return zhiwei_title;
        }

        public String getZhineng() {
            return zhineng;
        }

        public String getZhineng_title() {
            return zhineng_title;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
