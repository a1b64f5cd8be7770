/*
 * Binds SearchNLPActivity's views from the given source: the toolbar, the top bar frame, the
 * Mandarin, Cantonese and press images, and the animation image are looked up by id and cast into
 * the activity's fields. The three images also get a click listener that forwards the clicked view
 * to onViewClicked, which tells them apart by id. reset nulls all six fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class SearchNLPActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SearchNLPActivity target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent; the description string names the
    // field or method in that message.
    view = finder.findRequiredView(source, R.id.toolbar_activity_search_nlp,"field 'toolbar'");
    target.toolbar = ((Toolbar) (view));
    view = finder.findRequiredView(source, R.id.ll_top_bar,"field 'topBar'");
    target.topBar = ((FrameLayout) (view));
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_mandarin,"field 'mandarin' and method 'onViewClicked'");
    target.mandarin = ((ImageView) (view));
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View v
        ) {
          // The same onViewClicked handles all three images, so it must branch on v.getId().
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_cantonese,"field 'cantonese' and method 'onViewClicked'");
    target.cantonese = ((ImageView) (view));
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_press,"field 'press' and method 'onViewClicked'");
    target.press = ((ImageView) (view));
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.image_activity_search_nlp_gif,"field 'imageGif'");
    target.imageGif = ((ImageView) (view));
  }

  /**
   * Clears the six view fields; click listeners set in inject stay on the views.
   */
  public static void reset(SearchNLPActivity target) {
    target.toolbar = null;
    target.topBar = null;
    target.mandarin = null;
    target.cantonese = null;
    target.press = null;
    target.imageGif = null;
  }
}
