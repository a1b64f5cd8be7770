package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sj33333.chancheng.smartcitycommunity.R;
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

  @NonNull
  public static ItemReply2CommenttagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static ItemReply2CommenttagBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public CommentTagBean getCommentTag() {
    return this.commentTag;
  }

  public abstract void setCommentTag(@Nullable CommentTagBean commentTag);

  @Deprecated
  @NonNull
  public static ItemReply2CommenttagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return (ItemReply2CommenttagBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_reply2_commenttag, root, attachToParent, component);
  }

  @NonNull
  public static ItemReply2CommenttagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemReply2CommenttagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemReply2CommenttagBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_reply2_commenttag, null, false, component);
  }

  @Deprecated
  public static ItemReply2CommenttagBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemReply2CommenttagBinding)ViewDataBinding.bind(component, view, R.layout.item_reply2_commenttag);
  }
}
