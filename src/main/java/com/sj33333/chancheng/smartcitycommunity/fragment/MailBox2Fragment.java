package com.sj33333.chancheng.smartcitycommunity.fragment;

import com.sj33333.chancheng.smartcitycommunity.bean.MailboxBean;

/**
 * Second mailbox tab: as MailBox1Fragment, for type_id "1" (replies to the user's hot-chat posts,
 * opened in the question detail screen), keeping the hot chats' unread count. The host must be
 * MailboxActivity. MailBox1Fragment's view injector serves it.
 */
public class MailBox2Fragment extends MailBox1Fragment {

    public MailBox2Fragment() {
        typeId = "1";
        adapterType = 2;
    }

    @Override
    void keepUnread(MailboxBean mailboxBean) {
        if (mailboxBean.getHotchat_nuread() > 0) unreadCount = mailboxBean.getHotchat_nuread();
    }
}
