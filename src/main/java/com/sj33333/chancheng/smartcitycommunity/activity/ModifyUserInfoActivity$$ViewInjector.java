/*
 * Copies five views from the inflated layout into package-visible fields of
 * ModifyUserInfoActivity, and clears them again. inject runs after the content view is set; reset
 * drops the references.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;

public class ModifyUserInfoActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of the five ids makes the finder fail here
   * instead of leaving a field null. The quoted field name goes into that failure's message.
   */
  public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.ModifyUserInfoActivity target, Object source) {
    target.toolbar = ((Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_personalInfo, "field \'toolbar\'"));
    target.topBar = ((FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field \'topBar\'"));
    target.edit = ((PowerfulEditText) finder.findRequiredView(source, R.id.edit_activity_modify_user_info, "field \'edit\'"));
    target.btnDate = ((Button) finder.findRequiredView(source, R.id.btn_activity_modify_user_info_date, "field \'btnDate\'"));
    target.btnGender = ((Button) finder.findRequiredView(source, R.id.btn_activity_modify_user_info_gender, "field \'btnGender\'"));
  }

  public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.ModifyUserInfoActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.edit = null;
    target.btnDate = null;
    target.btnGender = null;
  }
}
