/*
 * Populates the activity's view fields from the layout and routes clicks on the verification
 * button and the login text to the activity's single onClick method. The activity has to call
 * inject once its content view is set, and reset clears the stored references again. Each lookup
 * is a required-view lookup, so the label passed with it names the field or method that needed the
 * view.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class WxBingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WxBingActivity target, Object source) {
    View view;
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_binding, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.checkbox = (CheckBox) finder.findRequiredView(source, R.id.checkbox_activity_login2, "field 'checkbox'");
    target.editPhone = (EditText) finder.findRequiredView(source, R.id.edit_activity_login2_phone, "field 'editPhone'");
    target.veri = (EditText) finder.findRequiredView(source, R.id.edit_activity_login2_veri, "field 'veri'");
    // This view fills a field and also gets a click listener, so its label names both.
    view = finder.findRequiredView(source, R.id.button_activity_login2_get_verification, "field 'buttonGetVerification' and method 'onClick'");
    target.buttonGetVerification = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    // The login text gets only a listener and is never stored in a field. That is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.text_activity_login2_login, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  public static void reset(WxBingActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.checkbox = null;
    target.editPhone = null;
    target.veri = null;
    target.buttonGetVerification = null;
  }
}
