package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * Binds the toolbar, top bar and publish button. There are no click bindings; the publish listener
 * is set in onCreate.
 */
public class CommentActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, CommentActivity paramCommentActivity, Object paramObject)
  {
    paramCommentActivity.toolbar = ((Toolbar)paramFinder.findRequiredView(paramObject, R.id.toolbar_activity_web2, "field 'toolbar'"));
    paramCommentActivity.topBar = ((FrameLayout)paramFinder.findRequiredView(paramObject, R.id.ll_top_bar, "field 'topBar'"));
    paramCommentActivity.tv_publish = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_publish, "field 'tv_publish'"));
  }

  /**
   * Nulls all three view references.
   */
  public static void reset(CommentActivity paramCommentActivity)
  {
    paramCommentActivity.toolbar = null;
    paramCommentActivity.topBar = null;
    paramCommentActivity.tv_publish = null;
  }
}
