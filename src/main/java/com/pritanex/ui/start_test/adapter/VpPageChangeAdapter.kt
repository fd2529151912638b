/*
 * Implements every ViewPager page-change callback as a no-op, so a subclass overrides just the
 * callbacks it needs and inherits the empty rest.
 */
package com.pritanex.ui.start_test.adapter

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager.OnPageChangeListener with empty methods, so a caller overrides only what it needs.
 */
open class VpPageChangeAdapter : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
