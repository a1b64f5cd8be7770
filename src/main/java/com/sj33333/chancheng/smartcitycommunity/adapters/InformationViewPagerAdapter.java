/*
 * Pages a list of fragments in a ViewPager, hiding and showing them instead of saving and
 * restoring their state, so listed pages stay alive. replaceFragments swaps the whole list: it
 * removes every fragment the manager holds, replaces the list and asks the pager to rebuild.
 * getItemPosition then reports POSITION_NONE for fragments no longer listed, so destroyItem
 * removes them, while fragments still listed are only hidden.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class InformationViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    FragmentManager fragmentManager;

    public InformationViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        // The list is copied, so the caller's later edits to it do not change the pages.
        this.fragments.addAll(fragments);
    }

    public void replaceFragments(List<Fragment> list) {
        if(list == null){
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null) {
            for (Fragment f : fragments) {
                ft.remove(f);
            }
        }
        // Queued transactions run first, and then this removal commits at once, even after state
        // has been saved.
        fragmentManager.executePendingTransactions();
        ft.commitNowAllowingStateLoss();

        this.fragments.clear();
        this.fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragmentItem = (Fragment)object;
        // Fragments still in the list are only hidden, keeping their views and state for reuse;
        // ones dropped by replaceFragments are removed at once.
        if(fragments.contains(fragmentItem)){
            Fragment currentFragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(currentFragment).commit();
        }else {
            fragmentManager.beginTransaction().remove(fragmentItem).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if(((Fragment)object).isAdded() && fragments.contains(object)){
            return fragments.indexOf(object);
        }
        // POSITION_NONE makes the pager destroy this page and call instantiateItem again after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragmentItem = (Fragment)super.instantiateItem(container, position);
        Fragment targetFragment = fragments.get(position);
        // If the superclass returns a fragment other than the one listed at this position, the
        // listed one is shown or added to the pager's container and returned instead.
        if(fragmentItem == targetFragment){
            fragmentManager.beginTransaction().show(fragmentItem).commit();
            return fragmentItem;
        }else {
            if(targetFragment.isAdded()){
                fragmentManager.beginTransaction().show(targetFragment).commit();
            }else {
                fragmentManager.beginTransaction().add(container.getId(), targetFragment)
                        .commitNowAllowingStateLoss();
            }
            return targetFragment;
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no page state.
        return null;
    }
}
