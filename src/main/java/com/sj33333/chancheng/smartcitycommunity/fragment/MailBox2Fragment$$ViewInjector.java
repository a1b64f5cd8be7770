package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public class MailBox2Fragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.fragment.MailBox2Fragment target, Object source) {
        View view;
        view = finder.findRequiredView(source,R.id.recyclerView_fragment_mailBox1, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        
        view = finder.findRequiredView(source,R.id.refresh_fragment_mailBox1, "field 'refresh'");
        target.refresh = (SmartRefreshLayout) view;
    }

    /**
     * Runs from onDestroyView. The null refresh it leaves is what the fragment's callbacks check
     * before touching views.
     */
    public static void reset(com.sj33333.chancheng.smartcitycommunity.fragment.MailBox2Fragment target) {
        target.recyclerView = null;
        target.refresh = null;
    }
}
