/*
 * Supplies a list of fragments to a tabbed ViewPager, keeping the list by reference, so it must be
 * non-null. The first page is titled 个人信息, and every later page 系统信息.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MailBoxAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MailBoxAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        if(position == 0){
            pageTitle = "个人信息";
        }else {
            pageTitle = "系统信息";
        }
        return pageTitle;
    }
}
