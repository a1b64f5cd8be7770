/*
 * Binds the title text, the pager and the back control of ViewPagerActivityEx to views found in a
 * source, and sends back clicks to onBackClick; reset clears the two stored fields again.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class ViewPagerActivityEx$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final ViewPagerActivityEx activity, Object source) {
        activity.mTitle = (TextView) finder.findRequiredView(source, R.id.viewpager_title, "field 'mTitle'");
        activity.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager_page, "field 'mViewPager'");

        // The back view is looked up but never stored, so its listener is the only link kept and
        // reset has nothing to clear for it.
        finder.findRequiredView(source, R.id.viewpager_back, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackClick();
            }
        });
    }

    public static void reset(ViewPagerActivityEx target) {
        target.mTitle = null;
        target.mViewPager = null;
    }
}
