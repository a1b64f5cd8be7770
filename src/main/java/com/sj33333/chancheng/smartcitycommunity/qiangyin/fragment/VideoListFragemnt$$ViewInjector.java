/*
 * Binds and releases the three views of VideoListFragemnt: inject looks each one up by id in
 * source through the ButterKnife finder and casts it into the matching field, and reset sets the
 * same fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public class VideoListFragemnt$$ViewInjector {
    public VideoListFragemnt$$ViewInjector() {
    }

    /**
     * Each lookup is required, so an id missing from source fails the injection instead of leaving
     * a null field.
     */
    public static void inject(ButterKnife.Finder finder, VideoListFragemnt target, Object source) {
        target.mIvLoading = (ImageView)finder.findRequiredView(source, R.id.iv_loading, "field 'mIvLoading'");
        target.mRvVideo = (RecyclerView)finder.findRequiredView(source, R.id.rv_qiangyin, "field 'mRvVideo'");
        target.mSrlVideo = (SmartRefreshLayout)finder.findRequiredView(source, R.id.srl_video, "field 'mSrlVideo'");
    }

    public static void reset(VideoListFragemnt target) {
        target.mIvLoading = null;
        target.mRvVideo = null;
        target.mSrlVideo = null;
    }
}
