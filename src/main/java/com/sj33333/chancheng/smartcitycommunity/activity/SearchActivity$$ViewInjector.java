/*
 * Binds the four view fields of a SearchActivity from its layout and clears them again. inject
 * looks each one up by resource id and casts it to the field's type; reset sets them back to null
 * so the activity no longer holds those views.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class SearchActivity$$ViewInjector {
  
  public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
    // findRequiredView throws when the id is absent from the source, and the quoted field text
    // names the field in that error.
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_search, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView_activity_search, "field 'recyclerView'");
    target.rlNoData = (RelativeLayout) finder.findRequiredView(source, R.id.rl_no_data, "field 'rlNoData'");
  }

  public static void reset(SearchActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.recyclerView = null;
    target.rlNoData = null;
  }
}
