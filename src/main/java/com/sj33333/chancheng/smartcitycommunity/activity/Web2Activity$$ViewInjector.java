/*
 * Connects Web2Activity's fields to its layout: each view is looked up by id in the source as a
 * required view and cast to the field's type. The two blank-area views also forward their clicks
 * to the activity's onViewClicked. reset sets all sixteen fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class Web2Activity$$ViewInjector {

    /**
     * Lookups run in this order; the first id missing from the source stops injection with an
     * error, so fields set before it stay filled and later ones stay unset.
     */
    public static void inject(final ButterKnife.Finder finder, final Web2Activity activity, Object source) {
        activity.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_web2, "field 'toolbar'");
        activity.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        // The layout must declare a BridgeWebView at this id, or the cast fails.
        activity.webView = (BridgeWebView) finder.findRequiredView(source, R.id.bwv_web_activity, "field 'webView'");
        activity.no_network = (ImageView) finder.findRequiredView(source, R.id.no_network, "field 'no_network'");
        activity.tv_myPoint = (TextView) finder.findRequiredView(source, R.id.tv_my_point, "field 'tv_myPoint'");
        activity.layout_myPoint = (LinearLayout) finder.findRequiredView(source, R.id.ll_my_point, "field 'layout_myPoint'");
        activity.mCancelButtons = (TextView) finder.findRequiredView(source, R.id.tv_cancel_buttons, "field 'mCancelButtons'");

        View mBlankArea;
        // Both blank areas share one handler, which receives the clicked view, so onViewClicked
        // must tell the two apart by that view or its id.
        activity.mBlankArea = mBlankArea = finder.findRequiredView(source, R.id.view_blank_area, "field 'mBlankArea' and method 'onViewClicked'");
        mBlankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onViewClicked(view);
            }
        });

        activity.mButtonListview = (ListView) finder.findRequiredView(source, R.id.button_listview, "field 'mButtonListview'");
        activity.mMoreButtonLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_more_button, "field 'mMoreButtonLayout'");

        View viewBlankArea;
        // Second blank area, wired to the same onViewClicked handler as the first.
        activity.viewBlankArea = viewBlankArea = finder.findRequiredView(source, R.id.view_blank_area2, "field 'viewBlankArea' and method 'onViewClicked'");
        viewBlankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onViewClicked(view);
            }
        });

        activity.mButtonListview2 = (ListView) finder.findRequiredView(source, R.id.button_listview2, "field 'mButtonListview2'");
        // This second container is cast to LinearLayout while the first is a RelativeLayout, so
        // each layout must match its own cast.
        activity.mMoreButtonLayout2 = (LinearLayout) finder.findRequiredView(source, R.id.rl_more_button2, "field 'mMoreButtonLayout2'");
        activity.toolbar_actionMenuView = (ActionMenuView) finder.findRequiredView(source, R.id.action_menu_view_toolbar_activity_web2, "field 'toolbar_actionMenuView'");
        activity.toolbar_title = (AppCompatTextView) finder.findRequiredView(source, R.id.title_toolbar_activity_web2, "field 'toolbar_title'");
        activity.swipeWeb2 = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_web2, "field 'swipeWeb2'");
    }

    /**
     * Only clears fields; the listeners set on the two blank areas stay on those views.
     */
    public static void reset(Web2Activity target) {
        target.toolbar = null;
        target.topBar = null;
        target.webView = null;
        target.no_network = null;
        target.tv_myPoint = null;
        target.layout_myPoint = null;
        target.mCancelButtons = null;
        target.mBlankArea = null;
        target.mButtonListview = null;
        target.mMoreButtonLayout = null;
        target.viewBlankArea = null;
        target.mButtonListview2 = null;
        target.mMoreButtonLayout2 = null;
        target.toolbar_actionMenuView = null;
        target.toolbar_title = null;
        target.swipeWeb2 = null;
    }
}
