/*
 * Binds the news picture preview screen's views for ButterKnife: inject fills five fields from the
 * source by resource id and reset sets them to null. It uses the same ids as the other preview
 * binder plus a right-side toolbar title.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;

public class ReplyPicPreview3Activity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ReplyPicPreview3Activity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_reply_pic_preview2, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        target.mViewPager = (ModViewPager) finder.findRequiredView(source, R.id.vp_reply_preview, "field 'mViewPager'");
        target.mTvTitle = (TextView) finder.findRequiredView(source, R.id.tv_preview_title, "field 'mTvTitle'");
        // This view is required too, so any layout used with this binder must contain
        // toolbar_title_right or injection fails.
        target.mRightTit = (TextView) finder.findRequiredView(source, R.id.toolbar_title_right, "field 'mRightTit'");
    }

    public static void reset(ReplyPicPreview3Activity target) {
        target.toolbar = null;
        target.topBar = null;
        target.mViewPager = null;
        target.mTvTitle = null;
        target.mRightTit = null;
    }
}
