/*
 * Binds the view fields of MainActivity21 for ButterKnife: inject looks up the pager, the
 * bottom-bar list and the guide view by resource ID in the given source and casts each one into
 * its field, and reset sets them back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;

public class MainActivity21$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity21 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_main, "field 'vpMain'");
    target.vpMain = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.rv_bottom, "field 'rv_bottom'");
    target.rv_bottom = (RecyclerView) view;
    // The ll_home_guide view is cast to TextView, so the layout must declare it as one or this
    // cast throws ClassCastException.
    view = finder.findRequiredView(source, R.id.ll_home_guide, "field 'tv_guide'");
    target.tv_guide = (TextView) view;
  }

  public static void reset(MainActivity21 target) {
    target.vpMain = null;
    target.rv_bottom = null;
    target.tv_guide = null;
  }
}
