/*
 * Response holder whose data list items each carry one no_read count as text.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class HotChatNotReadBean {

    public String status;
    public String info;
    public List<DataBean> data;

    public static class DataBean {

        public String no_read;
    }
}
