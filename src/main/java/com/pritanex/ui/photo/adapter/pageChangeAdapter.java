package com.pritanex.ui.photo.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Empty page-change listener, so subclasses override only the callbacks they need.
 */
public class pageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
