/*
 * Base binding for the item_custominfo layout. It carries one bindable value, an
 * InformationInfo.NodeInfo, and offers static inflate and bind helpers. A caller sets the value
 * through the abstract setNodeInfo, which a subclass implements to store it and schedule a rebind;
 * getNodeInfo returns whatever was last stored. Overloads without a component fill in
 * DataBindingUtil's default component, and all of them end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.item_custominfo.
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

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;

public abstract class ItemCustominfoBinding extends ViewDataBinding {
  /**
   * Written only by the subclass's setNodeInfo. It stays null until the first call.
   */
  @Bindable
  protected InformationInfo.NodeInfo nodeInfo;

  protected ItemCustominfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // No views are exposed as fields, because this layout gives none of its views an id.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // A non-null root with attachToParent false only supplies layout params; the item view is not
    // added to root.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static ItemCustominfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public InformationInfo.NodeInfo getNodeInfo() {
    // Returns the stored value even if the views have not been rebound to it yet.
    return this.nodeInfo;
  }

  /**
   * The subclass shown stores the value, marks it dirty and requests a rebind. The view text
   * updates when the binding next executes, not during this call.
   */
  public abstract void setNodeInfo(@Nullable InformationInfo.NodeInfo nodeInfo);

  @Deprecated
  @NonNull
  public static ItemCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return (ItemCustominfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_custominfo, root, attachToParent, component);
  }

  @NonNull
  public static ItemCustominfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCustominfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the item view detached, with no parent layout params.
    return (ItemCustominfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_custominfo, null, false, component);
  }

  @Deprecated
  public static ItemCustominfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_custominfo layout. The layout id decides which binding
    // is built.
    return (ItemCustominfoBinding)ViewDataBinding.bind(component, view, R.layout.item_custominfo);
  }
}
