package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * Reply of the update check: status 1 means a new version; downurls is the browser fallback.
 */
public class UpdateInfoBean {

    private int status;
    private String info;
    private String downurls;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getDownurls() {
        return downurls;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * savename is the APK's download URL, filesize its size in bytes.
     */
    public static class DataBean {

        private String version_name;
        private String savename;
        private String filesize;

        public String getVersion_name() {
            return version_name;
        }

        public String getSavename() {
            return savename;
        }

        public String getFilesize() {
            return filesize;
        }
    }
}
