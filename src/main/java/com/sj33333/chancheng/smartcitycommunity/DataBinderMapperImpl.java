/*
 * Maps this module's six data-binding layouts to their generated binding classes. getDataBinder
 * first turns an Android layout resource id into a local index from 1 to 6 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag before constructing the binding.
 * getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString names
 * binding variables by numeric id. Layouts not listed here yield null or 0, and
 * collectDependencies adds the base adapters mapper.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.databinding.ActivityCustominfoBindingImpl;
import com.sj33333.chancheng.smartcitycommunity.databinding.ActivityInformationBindingImpl;
import com.sj33333.chancheng.smartcitycommunity.databinding.FragmentInformationBindingImpl;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemCustominfoBindingImpl;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemInformationTabBindingImpl;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemReply2CommenttagBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYCUSTOMINFO = 1;

  private static final int LAYOUT_ACTIVITYINFORMATION = 2;

  private static final int LAYOUT_FRAGMENTINFORMATION = 3;

  private static final int LAYOUT_ITEMCUSTOMINFO = 4;

  private static final int LAYOUT_ITEMINFORMATIONTAB = 5;

  private static final int LAYOUT_ITEMREPLY2COMMENTTAG = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custominfo, LAYOUT_ACTIVITYCUSTOMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_information, LAYOUT_ACTIVITYINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_information, LAYOUT_FRAGMENTINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custominfo, LAYOUT_ITEMCUSTOMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_information_tab, LAYOUT_ITEMINFORMATIONTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reply2_commenttag, LAYOUT_ITEMREPLY2COMMENTTAG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A resource id not registered in the static block gives 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A bound root carries a tag such as layout/item_custominfo_0, and a view without any tag
      // cannot be matched to a binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCUSTOMINFO: {
          // The tag must match exactly, and a tag from another layout throws instead of building a
          // binding of the wrong class.
          if ("layout/activity_custominfo_0".equals(tag)) {
            return new ActivityCustominfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custominfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFORMATION: {
          if ("layout/activity_information_0".equals(tag)) {
            return new ActivityInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFORMATION: {
          if ("layout/fragment_information_0".equals(tag)) {
            return new FragmentInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_information is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCUSTOMINFO: {
          if ("layout/item_custominfo_0".equals(tag)) {
            return new ItemCustominfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_custominfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINFORMATIONTAB: {
          if ("layout/item_information_tab_0".equals(tag)) {
            return new ItemInformationTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_information_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREPLY2COMMENTTAG: {
          if ("layout/item_reply2_commenttag_0".equals(tag)) {
            return new ItemReply2CommenttagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reply2_commenttag is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // No layout here is handled as multi-view, so after the first view's tag is checked this
    // overload returns null in every case that does not throw.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // For example, the tag layout/item_custominfo_0 gives R.layout.item_custominfo, and an unknown
    // tag gives 0 rather than null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 5 map to names, with 0 mapping to _all; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Bindings for the library's base adapters are resolved through this dependency mapper.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The capacity of 7 is only an initial size; six ids are stored.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "display");
      sKeys.put(2, "nodeInfo");
      sKeys.put(3, "commentTag");
      sKeys.put(4, "isDisplay");
      sKeys.put(5, "info");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must stay identical to the tag strings tested in getDataBinder, or getLayoutId and
     * getDataBinder will disagree about a layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_custominfo_0", R.layout.activity_custominfo);
      sKeys.put("layout/activity_information_0", R.layout.activity_information);
      sKeys.put("layout/fragment_information_0", R.layout.fragment_information);
      sKeys.put("layout/item_custominfo_0", R.layout.item_custominfo);
      sKeys.put("layout/item_information_tab_0", R.layout.item_information_tab);
      sKeys.put("layout/item_reply2_commenttag_0", R.layout.item_reply2_commenttag);
    }
  }
}
