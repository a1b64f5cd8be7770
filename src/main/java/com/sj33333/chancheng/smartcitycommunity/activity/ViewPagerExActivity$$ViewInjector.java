/*
 * Finds the back, title and pager views of ViewPagerExActivity in a source, stores them in its
 * fields, and sends clicks on the back view to onBackClick; reset clears the three fields. Each
 * lookup is required, so an id missing from the source makes injection fail.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class ViewPagerExActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final ViewPagerExActivity activity, Object source) {
        View viewpagerBack;
        // The one lookup of the back view serves as both the stored field and the click target.
        activity.viewpagerBack = (TextView) (viewpagerBack = finder.findRequiredView(source, R.id.viewpager_back, "field 'viewpagerBack' and method 'onClick'"));
        viewpagerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackClick();
            }
        });
        activity.viewpagerTitle = (TextView) finder.findRequiredView(source, R.id.viewpager_title, "field 'viewpagerTitle'");
        activity.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager_page, "field 'mViewPager'");
    }

    public static void reset(ViewPagerExActivity target) {
        target.viewpagerBack = null;
        target.viewpagerTitle = null;
        target.mViewPager = null;
    }
}
