/*
 * The lists are kept by reference, so a caller that changes them must call notifyDataSetChanged
 * before the pager sees the change. Only the current page is resumed.
 */
package com.cylavia.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, with the title at the same index as each page's title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;
    private final List<Fragment> mFragments;

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    @NonNull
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
        // Fewer titles than fragments is allowed: with three fragments and two titles, the third
        // tab gets a null title instead of an exception.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
