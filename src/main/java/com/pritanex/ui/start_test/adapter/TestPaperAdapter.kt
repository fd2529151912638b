/*
 * Hands the ViewPager the given fragments by index, so list order is page order; only the current
 * page's fragment is resumed and the others stay started.
 */
package com.pritanex.ui.start_test.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of a paper in the exam ViewPager: one fragment per page, in list order.
 */
class TestPaperAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
