package com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean;

import java.util.List;

/**
 * Content of the share sheet: its title and its targets, each a label and the name of a drawable.
 */
public class ShareBean {
    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A share target. Callers name the label text or name, and the drawable icon or type.
     */
    public static class ListBean {
        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setName(String name) {
            this.text = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setType(String type) {
            this.icon = type;
        }
    }
}
