/*
 * Only the current page is resumed, and the others stay at started. titles must be at least as
 * long as fragments, or getPageTitle throws for the extra pages.
 */
package com.cylavia.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the voucher screens: one fragment per tab, titled by the matching entry of titles.
 */
class MyVoucherViewPagerAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
