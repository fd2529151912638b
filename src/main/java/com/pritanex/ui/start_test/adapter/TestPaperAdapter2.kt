/*
 * Feeds a fixed list of ready-made fragments to a ViewPager2, returning the same instance for each
 * position. Item ids are each fragment's hashCode, computed once at construction, and containsItem
 * checks an id against that cached list.
 */
package com.pritanex.ui.start_test.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TestPaperAdapter2(fragmentActivity: FragmentActivity, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {

    // 缓存的唯一ItemId列表
    private val itemIds = fragments.map { it.hashCode().toLong() }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * 重写该方法，为每个Item设置唯一标识符
     */
    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    /**
     * 重写该方法，判断给定的ItemId是否仍在当前列表中
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }
}
