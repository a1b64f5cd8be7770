/*
 * Binds four of MemoryPhotosActivity's fields (toolbar, top bar, ModViewPager and text view) to
 * views found by id, and clears them again. inject casts each found view to its field type. reset
 * nulls the same four fields so the activity drops its view references.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;

public class MemoryPhotosActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.MemoryPhotosActivity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_memory_photos, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        // The cast is to ModViewPager, so the view at this id in the layout must be that class or
        // a subclass of it.
        target.viewPager = (ModViewPager) finder.findRequiredView(source, R.id.vp_activity_memory_photos, "field 'viewPager'");
        target.textView = (TextView) finder.findRequiredView(source, R.id.tv_activity_memory_photos, "field 'textView'");
    }

    public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.MemoryPhotosActivity target) {
        target.toolbar = null;
        target.topBar = null;
        target.viewPager = null;
        target.textView = null;
    }
}
