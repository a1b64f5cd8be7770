/*
 * Holds the share configuration as a status and a list of entries. Each entry carries a title, a
 * description and a url.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * The app's share configuration.
 */
public class ShareBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String description;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
