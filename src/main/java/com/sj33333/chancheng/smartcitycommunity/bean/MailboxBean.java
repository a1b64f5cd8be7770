/*
 * Holds one mailbox page as parsed from the reply: two unread counters and a list of messages. The
 * message status can be changed after loading through setStatus, so a row can be shown as read
 * without fetching the page again.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * One page of the mailbox: the unread counts of both tabs and the messages.
 */
public class MailboxBean {

    /**
     * Unread count of the notice tab. notice_nuread and hotchat_nuread are separate totals.
     */
    private int notice_nuread;
    private int hotchat_nuread;
    private List<DataBean> data;

    public int getNotice_nuread() {
        return notice_nuread;
    }

    public int getHotchat_nuread() {
        return hotchat_nuread;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status 1 means read; create_time is in seconds.
     */
    public static class DataBean {

        private int id;
        private int item_id;
        private int type_id;
        private String title;
        private String content;
        /**
         * Held as a long of seconds. Multiply by 1000 for a millisecond time.
         */
        private long create_time;
        private int status;
        private String file_url;

        public int getId() {
            return id;
        }

        public int getItem_id() {
            return item_id;
        }

        public int getType_id() {
            return type_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Lets a loaded message be switched to read (1) in place.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getFile_url() {
            return file_url;
        }
    }
}
