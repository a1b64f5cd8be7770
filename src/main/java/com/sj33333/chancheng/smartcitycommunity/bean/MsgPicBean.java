/*
 * Holds a picture-set detail as a list of images.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * Notice or big-event detail of a picture set.
 */
public class MsgPicBean {

    private List<ImageBean> image;

    public List<ImageBean> getImage() {
        return image;
    }

    /**
     * One picture: the url to load and its description text.
     */
    public static class ImageBean {

        private String url;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
