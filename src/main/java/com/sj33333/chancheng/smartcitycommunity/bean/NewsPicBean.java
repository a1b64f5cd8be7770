/*
 * Holds a news picture-set detail as a status and a list of entries. Each entry carries its
 * images.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * News detail of a picture set; only the first data entry is shown.
 */
public class NewsPicBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<ImagesBean> images;

        public List<ImagesBean> getImages() {
            return images;
        }

        /**
         * One image: its URL in image and its caption in image_description.
         */
        public static class ImagesBean {

            private String image;
            private String image_description;

            public String getImage() {
                return image;
            }

            public String getImage_description() {
                return image_description;
            }
        }
    }
}
