/*
 * Binds the toolbar and top bar views of MyQuestion2Activity from its layout in inject, and sets
 * both fields to null in reset.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class MyQuestion2Activity$$ViewInjector {
  /**
   * Both lookups are required, so a missing id stops injection instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity target, Object source) {
    target.toolbar = ((Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_my_question2, "field \'toolbar\'"));
    target.topBar = ((FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field \'topBar\'"));
  }

  public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity target) {
    target.toolbar = null;
    target.topBar = null;
  }
}
