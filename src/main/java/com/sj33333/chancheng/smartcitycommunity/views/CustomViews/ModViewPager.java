package com.sj33333.chancheng.smartcitycommunity.views.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.sj33333.chancheng.smartcitycommunity.views.ViewPagerFixed;

/**
 * Picture preview pager: a ViewPagerFixed, so zooming a picture cannot crash it.
 */
public class ModViewPager extends ViewPagerFixed {

    public ModViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
