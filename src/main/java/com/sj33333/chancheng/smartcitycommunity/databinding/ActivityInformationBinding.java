/*
 * Holds final, typed references to the views of the activity_information layout, including a
 * ViewPagerFixed and a HorizontalScrollView, and offers static inflate and bind helpers. Overloads
 * without a component fill in DataBindingUtil's default component and forward to the overload that
 * takes one. That overload calls ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_information. A subclass looks up the views and passes them to the protected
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
import android.widget.HorizontalScrollView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.ViewPagerFixed;

public abstract class ActivityInformationBinding extends ViewDataBinding {
  /**
   * The view fields are public and final. Callers reach the views through them, and the fields
   * never change after construction.
   */
  @NonNull
  public final FrameLayout llTopBar;

  @NonNull
  public final HorizontalScrollView horizontalScroll;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as ViewPagerFixed rather than a plain pager, so the layout element must be that class or
   * the subclass cast fails.
   */
  @NonNull
  public final ViewPagerFixed viewPager;

  @NonNull
  public final Toolbar toolbarActivityNews;

  protected ActivityInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout llTopBar, HorizontalScrollView horizontalScroll, RecyclerView recyclerView,
      ViewPagerFixed viewPager, Toolbar toolbarActivityNews) {
    // The local field count goes to the superclass. The subclass shown passes 0, because the
    // layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.llTopBar = llTopBar;
    this.horizontalScroll = horizontalScroll;
    this.recyclerView = recyclerView;
    this.viewPager = viewPager;
    this.toolbarActivityNews = toolbarActivityNews;
  }

  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // With a non-null root and attachToParent false, the root only lends layout params. The new
    // view stays out of the root.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // The result is cast to this type, so the layout id and the binding type must match.
    return (ActivityInformationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_information, root, attachToParent, component);
  }

  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false inflate the layout detached, with no parent layout params applied.
    return (ActivityInformationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_information, null, false, component);
  }

  @Deprecated
  public static ActivityInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an activity_information layout. The layout id decides
    // what binding is built.
    return (ActivityInformationBinding)ViewDataBinding.bind(component, view, R.layout.activity_information);
  }
}
