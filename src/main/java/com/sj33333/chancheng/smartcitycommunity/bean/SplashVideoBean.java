package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * The area's splash media: isPhoto 1 is a still image or GIF shown for duration seconds, otherwise
 * a video kept under the version.
 */
public class SplashVideoBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String version;
        private String url;
        private int isPhoto;
        private String duration;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public int getIsPhoto() {
            return isPhoto;
        }

        public String getDuration() {
            return duration;
        }
    }
}
