/*
 * Implements every ViewPager page-change callback with an empty body, so a subclass can override
 * just the callbacks it needs.
 */
package com.pritanex.ui.photo.adapter;

import androidx.viewpager.widget.ViewPager;

public class pageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
