package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;

import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;

import java.util.List;

/**
 * The further entries of one row of "my questions": the same rows as in the hot-chat tab.
 */
public class NewComment3ItemAdapter extends NewComment2ItemAdapter {

    public NewComment3ItemAdapter(List<HotChatDataBean.DataBean> items, Context context) {
        super(items, context);
    }
}
