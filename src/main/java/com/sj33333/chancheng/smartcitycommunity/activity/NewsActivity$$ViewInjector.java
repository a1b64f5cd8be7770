/*
 * Binds the views of the news screen's layout to the fields of a NewsActivity and wires the back
 * text's click to its onViewClicked method. ButterKnife.inject(activity) reaches this class and
 * calls inject, and reset clears the same fields again. Each lookup goes through the Finder with
 * the target's source, casts the found view to the field's type, and passes a description that
 * names the field or method. inject must run after the content view is set, because every lookup
 * expects its id to exist in the inflated layout.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public class NewsActivity$$ViewInjector {
    /**
     * Looks up each view by its R.id in source and stores it on target. findRequiredView fails
     * with an error quoting the given description when an id is absent, so a layout missing any of
     * these ids stops the activity during onCreate. A view whose class differs from the field's
     * type fails at the cast instead.
     */
    public static void inject(final ButterKnife.Finder finder, final NewsActivity target, Object source) {
        target.navi_Layout = (RelativeLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_nav, "field 'navi_Layout'");
        target.navigation1Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_1_title, "field 'navigation1Title'");
        target.navigation1 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_1, "field 'navigation1'");
        target.navigation2Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_2_title, "field 'navigation2Title'");
        target.navigation2 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_2, "field 'navigation2'");
        target.navigation3Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_3_title, "field 'navigation3Title'");
        target.navigation3 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_3, "field 'navigation3'");
        target.navigation4Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_4_title, "field 'navigation4Title'");
        target.navigation4 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_4, "field 'navigation4'");
        target.navigation5Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_5_title, "field 'navigation5Title'");
        target.navigation5 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_5, "field 'navigation5'");
        target.navigation6Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_6_title, "field 'navigation6Title'");
        target.navigation6 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_6, "field 'navigation6'");
        target.navigation7Title = (TextView) finder.findRequiredView(
        source, R.id.text_activity_news_navigation_7_title, "field 'navigation7Title'");
        target.navigation7 = (LinearLayout) finder.findRequiredView(
        source, R.id.rl_activity_news_navigation_7, "field 'navigation7'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(
        source, R.id.recyclerView_activity_news, "field 'recyclerView'");
        target.refreshLayout = (SmartRefreshLayout) finder.findRequiredView(
        source, R.id.srl_activity_news, "field 'refreshLayout'");
        target.rlNoData = (RelativeLayout) finder.findRequiredView(
        source, R.id.rl_no_data, "field 'rlNoData'");
        target.ivNoNetwork = (ImageView) finder.findRequiredView(
        source, R.id.iv_no_network, "field 'ivNoNetwork'");
        target.toolbar = (Toolbar) finder.findRequiredView(
        source, R.id.toolbar_activity_news, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(
        source, R.id.ll_top_bar, "field 'topBar'");
        // The back text is not kept in a field; it is looked up only to attach the listener. The
        // anonymous listener holds target and forwards each tap to target.onViewClicked().
        finder.findRequiredView(source, R.id.text_back, "method 'onViewClicked'").setOnClickListener(
        new View.OnClickListener() {
            @Override public void onClick(View view) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Sets to null each of the twenty-one fields that inject assigned, so the activity no longer
     * holds its views. The click listener on the back text is left attached.
     */
    public static void reset(NewsActivity target) {
        target.navi_Layout = null;
        target.navigation1Title = null;
        target.navigation1 = null;
        target.navigation2Title = null;
        target.navigation2 = null;
        target.navigation3Title = null;
        target.navigation3 = null;
        target.navigation4Title = null;
        target.navigation4 = null;
        target.navigation5Title = null;
        target.navigation5 = null;
        target.navigation6Title = null;
        target.navigation6 = null;
        target.navigation7Title = null;
        target.navigation7 = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.rlNoData = null;
        target.ivNoNetwork = null;
        target.toolbar = null;
        target.topBar = null;
    }
}
