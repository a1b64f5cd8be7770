/*
 * Binds MessageActivity's toolbar and top bar by id through the finder. reset clears both fields,
 * so the activity can bind its views at creation and release them afterwards.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class MessageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_message, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    }

    public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity target) {
        target.toolbar = null;
        target.topBar = null;
    }
}
