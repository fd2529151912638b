/*
 * Keeps parallel fragment and title lists whose indexes must stay aligned. addPage, addPageLast
 * and delPage change both and call notifyDataSetChanged, and isReAdd lets a caller check a title
 * so a tab is not shown twice.
 */
package com.cylavia.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of the live room's chat area: one fragment per titled tab. Keeps its own copies of the
 * lists, so pages can be added and removed while the room runs.
 */
class ChatViewPagerAdapter(
    fm: FragmentManager,
    fragments: List<Fragment>,
    titles: List<String>
) : FragmentStatePagerAdapter(fm) {

    /**
     * Copied, so later changes to the caller's lists do not reach the pager, and the changes made
     * here do not reach the caller.
     */
    private val mFragments = ArrayList(fragments)
    private val mTitles = ArrayList(titles)

    /** True once the "连麦" page has been appended by addPageLast. */
    var isAddLastLianmai = false
        private set

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mTitles[position]

    /** Pages move when tabs are inserted or removed, so every page is rebuilt on a change. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun addPageLast(title: String, fragment: Fragment) {
        mFragments.add(fragment)
        mTitles.add(title)
        // Set on every addPageLast and never cleared here, even when delPage removes that page.
        isAddLastLianmai = true
        notifyDataSetChanged()
    }

    fun addPage(index: Int, title: String, fragment: Fragment) {
        // index must lie in 0..count; any other value makes ArrayList throw
        // IndexOutOfBoundsException.
        mFragments.add(index, fragment)
        mTitles.add(index, title)
        notifyDataSetChanged()
    }

    fun delPage(index: Int) {
        // An out-of-range index is ignored: with three pages, delPage(3) changes nothing.
        if (index < 0 || index >= mFragments.size) return
        mFragments.removeAt(index)
        mTitles.removeAt(index)
        notifyDataSetChanged()
    }

    /** Whether a tab with this title is shown already. */
    fun isReAdd(title: String): Boolean = mTitles.contains(title)
}
