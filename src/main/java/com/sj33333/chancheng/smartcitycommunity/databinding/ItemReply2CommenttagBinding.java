package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.bean.CommentTagBean;

/**
 * Chip binding for R.layout.item_reply2_commenttag. commentTag is its one bindable variable and
 * may be null.
 */
public abstract class ItemReply2CommenttagBinding extends ViewDataBinding {
  @Bindable
  protected CommentTagBean commentTag;

  protected ItemReply2CommenttagBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
