/*
 * Keeps the Context and ViewPager given at construction as private fields, and exposes bindConfig,
 * which takes a ThemeConfig3Bean.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.mainActivity;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;

public class ViewPageHandler {
    private Context context;
    private ViewPager pager;

    public ViewPageHandler(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
    }

    public void bindConfig(ThemeConfig3Bean config){

    }
}
