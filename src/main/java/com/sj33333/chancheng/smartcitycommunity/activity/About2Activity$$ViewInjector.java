/*
 * Binds About2Activity's views by id and wires its click handlers. inject finds each view in the
 * given source, casts it to the type of the matching field and stores it on the target, and reset
 * clears those fields again. inject has to run after the layout holding all these ids is in place,
 * because every lookup is required. Seven views, some with a field and some without, forward their
 * clicks to target.onViewClicked, which tells them apart by view id.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class About2Activity$$ViewInjector {
  /**
   * findRequiredView fails when the id is not in the source, and the description string names the
   * field or method for that failure message. Each cast also fails if the layout holds a different
   * widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final About2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_activity_about2, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.topBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.iv_about, "field 'imageView_About'");
    target.imageView_About = (ImageView) view;
    view = finder.findRequiredView(source, R.id.what_version, "field 'textView_whatVersion'");
    target.textView_whatVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_about_text, "field 'LinearLayout_AboutText'");
    target.LinearLayout_AboutText = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textView51, "field 'textView51'");
    target.textView51 = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView11, "field 'imageView11'");
    target.imageView11 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textView53, "field 'textView53'");
    target.textView53 = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView13, "field 'imageView13'");
    target.imageView13 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pb_checkupdating, "field 'pbCheckupdating'");
    target.pbCheckupdating = (ProgressBar) view;
    // The update row is the only view that is both stored in a field and given a click listener.
    view = finder.findRequiredView(source, R.id.ll_about_update, "field 'LinearLayout_AboutUpdate' and method 'onViewClicked'");
    target.LinearLayout_AboutUpdate = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textView54, "field 'textView54'");
    target.textView54 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_about_notice, "field 'tv_notice'");
    target.tv_notice = (TextView) view;
    // The rest of the views get only a listener and no field, so the target reaches them only
    // through the View passed to onViewClicked.
    view = finder.findRequiredView(source, R.id.ll_about_help, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_agreement_yh, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_agreement_ys, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textView61, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textView60, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_notice, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls the thirteen fields set by inject. The listeners stay on the views, and the seven
   * click-only views have no field to clear.
   */
  public static void reset(About2Activity target) {
    target.toolbar = null;
    target.topBar = null;
    target.imageView_About = null;
    target.textView_whatVersion = null;
    target.LinearLayout_AboutText = null;
    target.textView51 = null;
    target.imageView11 = null;
    target.textView53 = null;
    target.imageView13 = null;
    target.pbCheckupdating = null;
    target.LinearLayout_AboutUpdate = null;
    target.textView54 = null;
    target.tv_notice = null;
  }
}
