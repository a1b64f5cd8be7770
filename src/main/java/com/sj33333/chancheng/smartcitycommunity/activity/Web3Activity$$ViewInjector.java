/*
 * Binds the six view fields of a Web3Activity to views looked up by id, and later clears them.
 * inject has to run after the layout holding these ids has been set, because every lookup is
 * required. reset sets the same six fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class Web3Activity$$ViewInjector {
    /**
     * Each findRequiredView call fails with the quoted field description when its id is missing,
     * so a layout lacking any of these views stops injection at that field.
     */
    public static void inject(final ButterKnife.Finder finder, final Web3Activity target, Object source) {
        target.toolbar_actionMenuView = (ActionMenuView) finder.findRequiredView(source, R.id.action_menu_view_toolbar_activity_web2, "field 'toolbar_actionMenuView'");
        target.toolbar_title = (AppCompatTextView) finder.findRequiredView(source, R.id.title_toolbar_activity_web2, "field 'toolbar_title'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_web2, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        target.webView = (BridgeWebView) finder.findRequiredView(source, R.id.bwv_web_activity, "field 'webView'");
        target.refresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_web_activity3, "field 'refresh'");
    }

    public static void reset(Web3Activity target) {
        target.toolbar_actionMenuView = null;
        target.toolbar_title = null;
        target.toolbar = null;
        target.topBar = null;
        target.webView = null;
        target.refresh = null;
    }


}
