/*
 * Base binding for the item_information_tab layout. It exposes the root LinearLayout and a tab
 * TextView as final fields and carries one bindable InformationBean. The getter returns the stored
 * bean; a subclass supplies setInformationBean. Overloads without a component fill in
 * DataBindingUtil's default component, and all of them end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.item_information_tab.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationBean;

public abstract class ItemInformationTabBinding extends ViewDataBinding {
  /**
   * Stays null until a subclass's setInformationBean stores a value.
   */
  @Bindable
  protected InformationBean informationBean;

  /**
   * The root is exposed as a typed field, so the layout's root element must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tabText;

  protected ItemInformationTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView tabText) {
    // The views are stored after the superclass is set up with the root and the local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tabText = tabText;
  }

  @NonNull
  public static ItemInformationTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // A non-null root with attachToParent false only supplies layout params; the tab view is not
    // added to it.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static ItemInformationTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public InformationBean getInformationBean() {
    // Returns the last bean stored, whether or not the views have been rebound to it yet.
    return this.informationBean;
  }

  public abstract void setInformationBean(@Nullable InformationBean informationBean);

  @Deprecated
  @NonNull
  public static ItemInformationTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return (ItemInformationTabBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_information_tab, root, attachToParent, component);
  }

  @NonNull
  public static ItemInformationTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInformationTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false inflate the tab view detached, with no parent layout params.
    return (ItemInformationTabBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_information_tab, null, false, component);
  }

  @Deprecated
  public static ItemInformationTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_information_tab layout. The layout id selects which
    // binding is built.
    return (ItemInformationTabBinding)ViewDataBinding.bind(component, view, R.layout.item_information_tab);
  }
}
