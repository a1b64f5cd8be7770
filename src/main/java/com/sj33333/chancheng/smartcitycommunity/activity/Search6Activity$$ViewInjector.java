/*
 * Binds Search6Activity to its layout. inject finds the search field, the toolbar, the top bar,
 * the six category icons and linearLayout6, and casts each into its field. It gives every icon a
 * listener that forwards to the activity's single onViewClicked method, which tells the icons
 * apart by view id. reset releases the references again, once the activity no longer needs them.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class Search6Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Search6Activity activity, Object source) {
    View view;
    // Each lookup goes through findRequiredView, so a layout missing any of these ids fails during
    // inject, and the quoted text names the field or method it was for.
    view = finder.findRequiredView(source, R.id.edit_activity_search_6, "field 'editText'");
    activity.editText = (EditText) view;
    view = finder.findRequiredView(source, R.id.toolbar_activity_search_6, "field 'toolbar'");
    activity.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    activity.topBar = (FrameLayout) view;
    // Each of the six icons gets its own listener object, but all of them call the same
    // onViewClicked with the clicked view.
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_news, "field 'imgNews' and method 'onViewClicked'");
    activity.imgNews = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_photos, "field 'imgPhotos' and method 'onViewClicked'");
    activity.imgPhotos = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_guide, "field 'imgGuide' and method 'onViewClicked'");
    activity.imgGuide = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_coupons, "field 'imgCoupons' and method 'onViewClicked'");
    activity.imgCoupons = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_video, "field 'imgVideo' and method 'onViewClicked'");
    activity.imgVideo = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_notice, "field 'imgNotice' and method 'onViewClicked'");
    activity.imgNotice = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    // linearLayout6 is shown or hidden by the activity's text watcher as the search field becomes
    // empty or gets text.
    view = finder.findRequiredView(source, R.id.ll_activity_search_6, "field 'linearLayout6'");
    activity.linearLayout6 = (LinearLayout) view;
  }

  /**
   * Nulls all ten view fields; the listeners already set on the six icons stay on their views.
   */
  public static void reset(Search6Activity activity) {
    activity.editText = null;
    activity.toolbar = null;
    activity.topBar = null;
    activity.imgNews = null;
    activity.imgPhotos = null;
    activity.imgGuide = null;
    activity.imgCoupons = null;
    activity.imgVideo = null;
    activity.imgNotice = null;
    activity.linearLayout6 = null;
  }
}
