/*
 * Binds the ten views of NoticeSettingActivity by resource id when the activity calls
 * ButterKnife.inject, and clears them in reset. Every lookup is required, so a layout that lacks
 * any of these ids fails at inject time, and the quoted field name identifies which one.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class NoticeSettingActivity$$ViewInjector {
  /**
   * The casts rely on each id naming a view of the declared type, such as a Switch for the three
   * toggles and a CircleImageView for the profile icon.
   */
  public static void inject(ButterKnife.Finder finder, final NoticeSettingActivity target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_notice_setting, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.profile = (CircleImageView) finder.findRequiredView(source, R.id.img_fragment_message_item_profile_subTitle, "field 'profile'");
    target.subTitle = (TextView) finder.findRequiredView(source, R.id.text_activity_notice_setting_, "field 'subTitle'");
    target.ll_subTitle = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_notice_setting_identify, "field 'll_subTitle'");
    target.stick = (Switch) finder.findRequiredView(source, R.id.switch_activity_notice_setting_Stick, "field 'stick'");
    target.shielding = (Switch) finder.findRequiredView(source, R.id.switch_activity_notice_setting_shielding, "field 'shielding'");
    target.ll_NormalSetting = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_notice_setting_normal_setting, "field 'll_NormalSetting'");
    target.sms = (Switch) finder.findRequiredView(source, R.id.switch_activity_notice_setting_sms, "field 'sms'");
    target.rl_Special = (RelativeLayout) finder.findRequiredView(source, R.id.rl_activity_notice_setting_special, "field 'rl_Special'");
  }

  /**
   * Nulls exactly the fields that inject set, dropping the references into the view tree.
   */
  public static void reset(NoticeSettingActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.profile = null;
    target.subTitle = null;
    target.ll_subTitle = null;
    target.stick = null;
    target.shielding = null;
    target.ll_NormalSetting = null;
    target.sms = null;
    target.rl_Special = null;
  }
}
