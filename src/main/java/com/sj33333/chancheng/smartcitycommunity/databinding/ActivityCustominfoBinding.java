/*
 * Holds final, typed references to the views of the activity_custominfo layout and offers static
 * ways to obtain such a binding. Each inflate or bind overload that takes no component fills in
 * DataBindingUtil's default component and delegates to the overload that does. Those overloads end
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind, always with
 * R.layout.activity_custominfo. A subclass looks up the views and passes them to the protected
 * constructor, which stores each one exactly once.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

public abstract class ActivityCustominfoBinding extends ViewDataBinding {
  /**
   * The five view fields are final and set only in the constructor, so they point to the same
   * views for the whole life of the binding.
   */
  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final FrameLayout llTopBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbarActivityNews;

  @NonNull
  public final TextView tvTitle;

  protected ActivityCustominfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llTab, FrameLayout llTopBar, RecyclerView recyclerView,
      Toolbar toolbarActivityNews, TextView tvTitle) {
    // _localFieldCount tells the superclass how many observable fields to track. The subclass
    // shown passes 0, because this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.llTab = llTab;
    this.llTopBar = llTopBar;
    this.recyclerView = recyclerView;
    this.toolbarActivityNews = toolbarActivityNews;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // With a non-null root and attachToParent false, the root only supplies layout params, and the
    // inflated view is not added to it.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever binding ViewDataBinding.bind builds for this layout id, so the view must be the
   * root of an activity_custominfo layout.
   */
  public static ActivityCustominfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return (ActivityCustominfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_custominfo, root, attachToParent, component);
  }

  @NonNull
  public static ActivityCustominfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false inflates the layout without parent layout params and leaves
    // it detached.
    return (ActivityCustominfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_custominfo, null, false, component);
  }

  @Deprecated
  public static ActivityCustominfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustominfoBinding)ViewDataBinding.bind(component, view, R.layout.activity_custominfo);
  }
}
