package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Number of unread messages in the mailbox.
 */
public class MailUnread {

    private int unread;

    public int getUnread() {
        return unread;
    }
}
