/*
 * Base class for screen view models. A subclass inflates a layout into rootView, wires its widgets
 * in initViews and receives data through loadMapData, showNewsPics or showMsgPics. Every hook here
 * is empty, so a subclass overrides only the ones it uses.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts.PtrFrameLayout;

import java.util.List;
import java.util.Map;

public class RootViewModel {
    protected View rootView;
    protected PtrFrameLayout ptrFrameLayout;
    public void inflateLayout(Context context, int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so rootView is not attached anywhere and the caller must place
        // it.
        rootView = inflater.inflate(layoutResID, null);
    }

    protected void initViews(){

    }

    /**
     * inflateLayout must run first; until then getRootView returns null and this lookup throws.
     */
    public View findRootViewById(int id) {
        return getRootView().findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public void loadMapData(List<Map<String, Object>> mapList) {

    }

    public void showNewsPics(List<NewsPicBean.DataBean> datalist) {
    }

    public void showMsgPics(List<MsgPicBean.ImageBean> imagelist) {
    }
}
