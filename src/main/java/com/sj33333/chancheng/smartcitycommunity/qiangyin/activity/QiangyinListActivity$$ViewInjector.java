/*
 * Binds QiangyinListActivity's view fields to layout views by id and wires the back button's click
 * to the activity's onClick. inject must run after the layout is set; BaseExActivity.onCreate
 * calls the injection right after setContentView. reset clears the nine view fields again.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class QiangyinListActivity$$ViewInjector {
    /**
     * Each findRequiredView takes the source to search, an id and a description used in its error
     * message, so a missing id fails here instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final QiangyinListActivity activity, Object source) {
        activity.mTvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        activity.mIvLogo = (ImageView) finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
        activity.mTvDepartment = (TextView) finder.findRequiredView(source, R.id.tv_department, "field 'mTvDepartment'");
        activity.mTvLikeTimes = (TextView) finder.findRequiredView(source, R.id.tv_likeTimes, "field 'mTvLikeTimes'");
        activity.mTvScanTimes = (TextView) finder.findRequiredView(source, R.id.tv_scanTimes, "field 'mTvScanTimes'");
        activity.mRlTop = (RelativeLayout) finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
        activity.mAblVideo = (AppBarLayout) finder.findRequiredView(source, R.id.abl_video, "field 'mAblVideo'");
        activity.mVpQingyin = (ViewPager) finder.findRequiredView(source, R.id.vp_qiangyin, "field 'mVpQingyin'");
        activity.mTabQiangyin = (TabLayout) finder.findRequiredView(source, R.id.tb_qiangyin, "field 'mTabQiangyin'");
        // The back button view is not kept in a field; only its listener is set, and that listener
        // passes the clicked view to activity.onClick.
        finder.findRequiredView(source, R.id.rl_back, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(android.view.View view) {
                        activity.onClick(view);
                    }
                });
    }

    /**
     * Only the nine view fields are cleared; the click listener stays on the back button view.
     */
    public static void reset(QiangyinListActivity activity) {
        activity.mTvTitle = null;
        activity.mIvLogo = null;
        activity.mTvDepartment = null;
        activity.mTvLikeTimes = null;
        activity.mTvScanTimes = null;
        activity.mRlTop = null;
        activity.mAblVideo = null;
        activity.mVpQingyin = null;
        activity.mTabQiangyin = null;
    }
}
