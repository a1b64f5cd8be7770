/*
 * Binds the bottom RecyclerView and the CustomViewPager of TestActivity by id through the
 * ButterKnife finder, and reset nulls both fields so the activity no longer holds the views.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;

public class TestActivity$$ViewInjector {
    public TestActivity$$ViewInjector() {
    }

    /**
     * Either id missing from source fails the injection.
     */
    public static void inject(ButterKnife.Finder finder, TestActivity target, Object source) {
        target.rv_bottom = (RecyclerView)finder.findRequiredView(source, R.id.rv_bottom, "field 'rv_bottom'");
        target.vp_main = (CustomViewPager)finder.findRequiredView(source, R.id.vp_main, "field 'vp_main'");
    }

    public static void reset(TestActivity target) {
        target.rv_bottom = null;
        target.vp_main = null;
    }
}
