/*
 * Holds final, typed references to the views of the fragment_information layout: a
 * SmartRefreshLayout, a RecyclerView, an empty-state RelativeLayout and the category views. It
 * also offers static inflate and bind helpers. Overloads without a component pass
 * DataBindingUtil's default component to the overload that takes one. That overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_information. A
 * subclass finds the views and hands them to the protected constructor, which stores them once.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public abstract class FragmentInformationBinding extends ViewDataBinding {
  /**
   * These six fields are set only by the constructor, so a caller can hold the binding and use the
   * views for as long as the root exists.
   */
  @NonNull
  public final LinearLayout categoryButton;

  @NonNull
  public final LinearLayout categoryBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as RelativeLayout; the view behind it must be that class, or the subclass cast fails.
   */
  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView categoryText;

  protected FragmentInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout categoryButton, LinearLayout categoryBar, RecyclerView recyclerView,
      RelativeLayout emptyView, SmartRefreshLayout refreshLayout, TextView categoryText) {
    // The subclass shown passes 0 as the local field count, because nothing in this layout is
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryButton = categoryButton;
    this.categoryBar = categoryBar;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.refreshLayout = refreshLayout;
    this.categoryText = categoryText;
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // A non-null root with attachToParent false only supplies layout params. The inflated view is
    // not added to it.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // Casts the result, so only fragment_information may be inflated here.
    return (FragmentInformationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_information, root, attachToParent, component);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and false, so the view is detached and gets no parent layout
    // params.
    return (FragmentInformationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_information, null, false, component);
  }

  @Deprecated
  public static FragmentInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_information layout. The layout id selects which
    // binding is built.
    return (FragmentInformationBinding)ViewDataBinding.bind(component, view, R.layout.fragment_information);
  }
}
