/*
 * Fills the four view fields of X5FileReaderActivity by resource id through ButterKnife's Finder,
 * and clears them again in reset. Each lookup uses findRequiredView, so a layout without one of
 * these ids fails at injection time rather than leaving a null field.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class X5FileReaderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final X5FileReaderActivity target, Object source) {
    target.rlRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_x5_file_reader, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.webView = (BridgeWebView) finder.findRequiredView(source, R.id.webView_PDFJS, "field 'webView'");
  }

  /**
   * Nulls every injected reference so the views can be released once the target no longer needs
   * them.
   */
  public static void reset(X5FileReaderActivity target) {
    target.rlRoot = null;
    target.toolbar = null;
    target.topBar = null;
    target.webView = null;
  }
}
