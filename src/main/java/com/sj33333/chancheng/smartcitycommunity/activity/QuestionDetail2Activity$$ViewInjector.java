/*
 * Binds the question-detail activity's view fields and button handlers to views found in a source,
 * and lets reset clear those fields again. inject looks up each id with findRequiredView, casts it
 * into the matching target field, and points both the end-question and continue-ask buttons at the
 * same target.onViewClicked, which tells them apart by view id.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class QuestionDetail2Activity$$ViewInjector {
  /**
   * Each description string names the field or method the view is needed for, so a lookup failure
   * can say which binding had no view.
   */
  public static void inject(ButterKnife.Finder finder, final QuestionDetail2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_activity_question_detail2, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.topBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.lv_question_detail, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_question_ing, "field 'tv_question_ing'");
    target.tv_question_ing = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_detail_buttons, "field 'll_detail_buttons'");
    target.ll_detail_buttons = (LinearLayout) view;
    // No field keeps this button; it only gets a listener, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_end_question, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_continue_ask, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onViewClicked(clicked);
        }
      });
  }

  /**
   * Clears only the five view fields; the click listeners set in inject stay on their buttons.
   */
  public static void reset(QuestionDetail2Activity target) {
    target.toolbar = null;
    target.topBar = null;
    target.listView = null;
    target.tv_question_ing = null;
    target.ll_detail_buttons = null;
  }
}
