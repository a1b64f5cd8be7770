/*
 * Binds ScanActivity to its layout. inject finds the scanner view and the toolbar in source, casts
 * each into the activity's field, and forwards clicks on the flash icon to onViewClicked.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.sj33333.chancheng.smartcitycommunity.R;

public class ScanActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScanActivity activity, Object source) {
    View view;
    // findRequiredView fails here if the layout lacks the view; the quoted text names the field it
    // was for.
    view = finder.findRequiredView(source, R.id.zxing_activity_scan, "field 'zxing'");
    activity.zxing = (ZXingView) view;
    view = finder.findRequiredView(source, R.id.toolbar_activity_scan, "field 'toolbar'");
    activity.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.iv_activity_scan_flash, "method 'onViewClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears only the two field references; the click listener that inject set on the flash icon
   * stays on its view.
   */
  public static void reset(ScanActivity activity) {
    activity.zxing = null;
    activity.toolbar = null;
  }
}
