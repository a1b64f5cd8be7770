package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * A village theme (config.json of the theme zip). type 1 uses the colours, type 2 the background
 * images; image paths are relative to the theme's folder. version_id other than "2.0.0" leaves
 * the icon models to be filled in by position.
 */
public class ThemeConfig3Bean {

    private int id;
    private int type;
    private String version_id;
    private String top_color;
    private String bottom_color;
    private String top_background;
    private String bottom_background;
    private String personal_background;
    private String dot_color;
    private String before_click_color;
    private String after_click_color;
    private List<IconBean> icon;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getVersion_id() {
        return version_id;
    }

    public String getTop_color() {
        return top_color;
    }

    public String getBottom_color() {
        return bottom_color;
    }

    public String getTop_background() {
        return top_background;
    }

    public String getBottom_background() {
        return bottom_background;
    }

    public String getPersonal_background() {
        return personal_background;
    }

    public String getDot_color() {
        return dot_color;
    }

    public String getBefore_click_color() {
        return before_click_color;
    }

    public String getAfter_click_color() {
        return after_click_color;
    }

    public List<IconBean> getIcon() {
        return icon;
    }

    /**
     * One bottom tab: its model (Index, Notice, HotChat, BigNews, Member or Web), title, url for Web
     * and the two icon images.
     */
    public static class IconBean {

        private String model;
        private String title;
        private String url;
        private String before_click;
        private String after_click;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getBefore_click() {
            return before_click;
        }

        public String getAfter_click() {
            return after_click;
        }
    }
}
