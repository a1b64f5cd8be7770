/*
 * Binds NoticeListActivity's toolbar, top bar and list view by resource id, and clears them again.
 * ButterKnife.inject runs inject after the layout is set, and reset sets the same three fields
 * back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class NoticeListActivity$$ViewInjector {
  /**
   * Each lookup is required, and the quoted field name is what the finder reports if an id is
   * absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final NoticeListActivity target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_notice_list, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView_activity_notice_list, "field 'recyclerView'");
  }

  public static void reset(NoticeListActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.recyclerView = null;
  }
}
