/*
 * Serves pages straight from the caller's fragments list, and the page count follows that list, so
 * titles must hold at least as many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package com.pritanex.ui.special_test.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter of the special-test tabs: one fragment per page, titled from the same-index title.
 */
class SpecialTestFragmentViewPagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
        private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
