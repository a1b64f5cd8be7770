/*
 * Wires MessageFragment's view fields to views found by id in source, and routes clicks on two of
 * them (the search icon and the category selector) to the fragment's onViewClicked. reset nulls
 * the same nine fields that inject assigns.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * Binds the views and click listeners of {@link MessageFragment}.
 */
public class MessageFragment$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source and fails with an error naming the quoted
   * field when the view is absent, so the layout must contain all nine ids. Each cast must match
   * the field type declared in MessageFragment, or the cast throws at bind time.
   */
  public static void inject(final ButterKnife.Finder finder, final MessageFragment target, Object source) {
    target.refresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_fragment_message, "field 'refresh'");
    target.noNetwork = (ImageView) finder.findRequiredView(source, R.id.no_network, "field 'noNetwork'");
    View v;
    // One lookup serves both the field and the click binding, so the stored view is the one that
    // gets the listener.
    v = finder.findRequiredView(source, R.id.img_fragment_message_search, "field 'imgFragmentMessageSearch' and method 'onViewClicked'");
    target.imgFragmentMessageSearch = (ImageView) v;
    // The listener captures target and passes on the clicked view, so onViewClicked can tell the
    // two bound views apart by id.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.top_bg = (ImageView) finder.findRequiredView(source, R.id.rl_fragment_message_top_bg, "field 'top_bg'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView_fragment_message2, "field 'recyclerView'");
    target.refresh2 = (SmartRefreshLayout) finder.findRequiredView(source, R.id.refresh_fragment_message2, "field 'refresh2'");
    v = finder.findRequiredView(source, R.id.img_fragment_message_select, "field 'imgSelect' and method 'onViewClicked'");
    target.imgSelect = (LinearLayout) v;
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.text_Select = (TextView) finder.findRequiredView(source, R.id.img_fragment_message_select_text, "field 'text_Select'");
    target.message_title = (FrameLayout) finder.findRequiredView(source, R.id.message_title, "field 'message_title'");
  }

  /**
   * Dropping these references lets the fragment outlive its view hierarchy without holding it,
   * while the click listeners stay attached to the views themselves.
   */
  public static void reset(MessageFragment target) {
    target.refresh = null;
    target.noNetwork = null;
    target.imgFragmentMessageSearch = null;
    target.top_bg = null;
    target.recyclerView = null;
    target.refresh2 = null;
    target.imgSelect = null;
    target.text_Select = null;
    target.message_title = null;
  }
}
