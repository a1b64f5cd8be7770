/*
 * Binds six views from the inflated layout into MemoryFragment's fields and routes taps on the
 * select button to showDatePicker; reset nulls those fields again. ButterKnife.inject calls inject
 * when the view is created, and reset when the view is torn down.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public class MemoryFragment$$ViewInjector {
    /**
     * Each findRequiredView fails if the id is absent from source, and the quoted text names the
     * field in that error. Casts rely on the layout holding views of these exact types.
     */
    public static void inject(ButterKnife.Finder finder, final MemoryFragment target, Object source) {

        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView_fragment_memory, "field 'recyclerView'");
        target.refreshLayout = (SmartRefreshLayout) finder.findRequiredView(source, R.id.srl_fragment_memory, "field 'refreshLayout'");
        target.noData = (RelativeLayout) finder.findRequiredView(source, R.id.rl_no_data, "field 'noData'");
        target.ivNoNetwork = (ImageView) finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
        target.top_bg = (ImageView) finder.findRequiredView(source, R.id.rl_fragment_memory_top_bg, "field 'top_bg'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.fl_top_bar, "field 'topBar'");


        // The anonymous listener holds target, so taps call showDatePicker on the fragment that
        // was injected.
        finder.findRequiredView(source, R.id.btn_select, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                target.showDatePicker();
            }
        });



    }

    /**
     * Only the six fields are cleared; the click listener set on btn_select stays on that view.
     */
    public static void reset(MemoryFragment target) {
        target.recyclerView = null;
        target.refreshLayout = null;
        target.noData = null;
        target.ivNoNetwork = null;
        target.top_bg = null;
        target.topBar = null;

    }
}
