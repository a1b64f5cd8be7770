/*
 * Holder for an id, an update time as an int, and a zip URL string, with plain getters and
 * setters. Unset numbers read 0 and the URL reads null.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public class ThemeZipBean {

    private int id;
    private int update_time;
    private String zip_url;

    public int getId() {
        return id;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }


}
