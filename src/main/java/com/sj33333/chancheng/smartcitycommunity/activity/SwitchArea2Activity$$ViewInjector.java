/*
 * Binds SwitchArea2Activity's annotated view fields to the views in its layout, and clears them
 * again. inject looks up each view by id through the Finder and casts it to the field's type. For
 * the search text and the confirm button it also attaches a click listener that passes the clicked
 * view to the activity's onClick. reset sets the same eight fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.WheelView;

//generated code from Butter Knife. Do not modify!
public class SwitchArea2Activity$$ViewInjector {
  
    /**
     * Each description string names the field, and the bound method where there is one;
     * ButterKnife puts it in the error it raises when an id is not found in source.
     */
    public static void inject(ButterKnife.Finder finder, final SwitchArea2Activity target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_switch_area2, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    View view;
    // One lookup serves both the field and its listener, so the view is cast only where it is
    // stored in the field.
    view = finder.findRequiredView(source, R.id.text_activity_switch_area, "field 'searchPage' and method 'onClick'");
    target.searchPage = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    target.textView = (TextView) finder.findRequiredView(source, R.id.tv_location_name, "field 'textView'");
    target.wheelView1 = (WheelView) finder.findRequiredView(source, R.id.main_wv1, "field 'wheelView1'");
    target.wheelView2 = (WheelView) finder.findRequiredView(source, R.id.main_wv2, "field 'wheelView2'");
    target.wheelView3 = (WheelView) finder.findRequiredView(source, R.id.main_wv3, "field 'wheelView3'");
    view = finder.findRequiredView(source, R.id.btn_confirm_area, "field 'btnConfirmArea' and method 'onClick'");
    target.btnConfirmArea = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  
    public static void reset(SwitchArea2Activity target) {
    target.toolbar = null;
    target.topBar = null;
    target.searchPage = null;
    target.textView = null;
    target.wheelView1 = null;
    target.wheelView2 = null;
    target.wheelView3 = null;
    target.btnConfirmArea = null;
  }

}
