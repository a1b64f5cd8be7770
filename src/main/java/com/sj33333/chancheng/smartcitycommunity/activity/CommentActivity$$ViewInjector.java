/*
 * Binds CommentActivity's toolbar, top bar and publish text view by resource id from the source.
 * reset clears the same three fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class CommentActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CommentActivity target, Object source)
  {
    target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar_activity_web2, "field 'toolbar'"));
    target.topBar = ((FrameLayout)finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'"));
    target.tv_publish = ((TextView)finder.findRequiredView(source, R.id.tv_publish, "field 'tv_publish'"));
  }

  /**
   * Clears only the activity's references; the views themselves are untouched.
   */
  public static void reset(CommentActivity target)
  {
    target.toolbar = null;
    target.topBar = null;
    target.tv_publish = null;
  }
}
