/*
 * Backs a ViewPager with a list of fragments that the caller builds up front. The page count is
 * the size of the fragment list, and titles, when given, are looked up by the same position.
 */
package com.allelin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allelin.app.base.fragment.BaseFragment;

import java.util.List;

/**
 * Pager over a fixed list of fragments; titles may be null when the pager has no tabs.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments;
    private List<String> mTitles;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null) {
            return null;
        }
        // The titles list must be at least as long as the fragment list. Otherwise a page past its
        // end throws IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
