/*
 * Carries the parsed JS parameters through getters only. Nothing in these classes sets a field, so
 * each field holds whatever the parsed message supplied.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Parameters of the JS navCtlHomeLeftHandler: type "1" shows the weather widget, "2" the share
 * button with share_config.
 */
public class CtlHomeLeft {

    private String type;
    private ShareConfigBean share_config;

    public String getType() {
        return type;
    }

    public ShareConfigBean getShare_config() {
        return share_config;
    }

    /**
     * Holds the nested share_config object: the title, description, link and cover picture used
     * for sharing.
     */
    public static class ShareConfigBean {

        private String title;
        private String description;
        private String url;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }
    }
}
