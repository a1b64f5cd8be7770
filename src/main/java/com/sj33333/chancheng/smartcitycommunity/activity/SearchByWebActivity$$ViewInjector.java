/*
 * Binds the six view fields of a SearchByWebActivity, including its BridgeWebView and root
 * FrameLayout, from the layout and clears them again. inject looks each one up by id and casts it;
 * findRequiredView throws if an id is missing, naming the field in the quoted text. reset nulls
 * every field so the activity's views are released.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class SearchByWebActivity$$ViewInjector {
  
  public static void inject(ButterKnife.Finder finder, final SearchByWebActivity target, Object source) {
    target.editText = (EditText) finder.findRequiredView(source, R.id.edit_activity_searchByWeb, "field 'editText'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_searchByWeb, "field 'toolbar'");
    target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
    target.webView = (BridgeWebView) finder.findRequiredView(source, R.id.bwv_activity_searchByWeb, "field 'webView'");
    target.noNetwork = (ImageView) finder.findRequiredView(source, R.id.no_network, "field 'noNetwork'");
    target.fl_root = (FrameLayout) finder.findRequiredView(source, R.id.fl_activity_searchByWeb, "field 'fl_root'");
  }

  public static void reset(SearchByWebActivity target) {
    target.editText = null;
    target.toolbar = null;
    target.topBar = null;
    target.webView = null;
    target.noNetwork = null;
    target.fl_root = null;
  }
}
