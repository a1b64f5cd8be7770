/*
 * Binds Reply2Activity's view fields to views from its layout, and clears them again. inject looks
 * up each id through the finder on source, casts the view to the field's type and assigns it. The
 * activity calls it through ButterKnife.inject after setContentView, because the ids must already
 * exist in the inflated layout. reset nulls the same nine fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class Reply2Activity$$ViewInjector {
  /**
   * findRequiredView fails for an id that is not found, and the quoted field name goes into its
   * error message. A view of a different class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final Reply2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_activity_reply2, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.topBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.et_reply, "field 'mEtReply'");
    target.mEtReply = (EditText) view;
    view = finder.findRequiredView(source, R.id.gv_reply_pic, "field 'mGvReply'");
    target.mGvReply = (GridView) view;
    view = finder.findRequiredView(source, R.id.ll_choosetype, "field 'll_chooseType'");
    target.ll_chooseType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_limit, "field 'mEtLimit'");
    target.mEtLimit = (TextView) view;
    view = finder.findRequiredView(source, R.id.mTypeRy, "field 'mTypeRy'");
    target.mTypeRy = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.mHsv, "field 'scrollView'");
    target.scrollView = (HorizontalScrollView) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds its views.
   */
  public static void reset(Reply2Activity target) {
    target.toolbar = null;
    target.topBar = null;
    target.mEtReply = null;
    target.mGvReply = null;
    target.ll_chooseType = null;
    target.tv_type = null;
    target.mEtLimit = null;
    target.mTypeRy = null;
    target.scrollView = null;
  }
}
