package com.cylavia.ui.tiku.fragment

import androidx.viewpager.widget.ViewPager

/**
 * Page listener of the free-live pager; the pages' offsets are drawn by its ScrollOffsetTransformer.
 */
class FreeLivePageChangeListener : ViewPager.SimpleOnPageChangeListener()
