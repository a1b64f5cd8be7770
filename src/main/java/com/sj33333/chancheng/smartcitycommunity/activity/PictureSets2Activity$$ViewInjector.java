/*
 * Binds and releases the three view fields of PictureSets2Activity. inject looks up each required
 * view by its id in source through the finder and casts it into the matching field, and reset sets
 * the same three fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class PictureSets2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PictureSets2Activity target, Object source) {
    View view;
    // The quoted field description is what the finder names when it cannot find the id, so a
    // layout without this view fails here instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar_activity_picture_sets2, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.topBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rv_picturesets, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  public static void reset(PictureSets2Activity target) {
    target.toolbar = null;
    target.topBar = null;
    target.mRecyclerView = null;
  }
}
