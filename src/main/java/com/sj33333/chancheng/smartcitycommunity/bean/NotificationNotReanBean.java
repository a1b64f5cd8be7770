/*
 * Holder for a single unread count; the field defaults to 0 when unset.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public class NotificationNotReanBean {

    private int un_read;

    public int getUn_read() {
        return un_read;
    }

    public void setUn_read(int un_read) {
        this.un_read = un_read;
    }
}
