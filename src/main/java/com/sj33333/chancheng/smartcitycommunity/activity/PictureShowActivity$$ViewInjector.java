/*
 * Binds PictureShowActivity's single ViewPager field by looking up the required view id in source,
 * and reset sets that field back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class PictureShowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PictureShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_picture, "field 'vp_picture'");
    target.vp_picture = (ViewPager) view;
  }

  public static void reset(PictureShowActivity target) {
    target.vp_picture = null;
  }
}
