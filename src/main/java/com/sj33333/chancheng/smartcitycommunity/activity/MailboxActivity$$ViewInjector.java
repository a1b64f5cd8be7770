/*
 * Binds six of MailboxActivity's view fields to views found by id in the layout, and can clear
 * them again. inject looks up each id through the finder on source and casts the view to the
 * field's type. reset sets the same six fields back to null, so the activity no longer holds its
 * views.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class MailboxActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity target, Object source) {
        // findRequiredView fails when source has no view with this id, and the quoted text names
        // the field in that failure.
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_mailbox, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        target.tab = (TabLayout) finder.findRequiredView(source, R.id.tab_activity_mailbox, "field 'tab'");
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewPager_activity_mailbox, "field 'viewPager'");
        target.textbox1 = (TextView) finder.findRequiredView(source, R.id.text_activity_mailbox_1, "field 'textbox1'");
        target.textbox2 = (TextView) finder.findRequiredView(source, R.id.text_activity_mailbox_2, "field 'textbox2'");
    }

    /**
     * The activity reaches this through ButterKnife.reset in its onDestroy.
     */
    public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity target) {
        target.toolbar = null;
        target.topBar = null;
        target.tab = null;
        target.viewPager = null;
        target.textbox1 = null;
        target.textbox2 = null;
    }
}
