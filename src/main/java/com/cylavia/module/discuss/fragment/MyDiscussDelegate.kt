/*
 * Builds a two-tab pager of MyDiscussSubFragment pages and keeps each tab title in step with its
 * page's total. initFragments fills the fragment and title lists in the same order, so a page's
 * position in one list is its title's position in the other. upPageCount relies on that to find
 * the title to rewrite.
 */
package com.cylavia.module.discuss.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout_New

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 我的作文批改：两个页签，批改中（status 0）和已批改（status 1）。
 */
class MyDiscussDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    private val mBaseTitles = arrayOf("批改中", "已批改")

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // The array index is passed as the status, so 批改中 requests status 0 and 已批改 status 1;
        // reordering the titles would swap the filters.
        mBaseTitles.forEachIndexed { status, title ->
            fragments.add(MyDiscussSubFragment.newInstance(status))
            titles.add(title)
        }
    }

    /** Shows a page's total in its tab title, e.g. "已批改(3)". */
    fun upPageCount(page: MyDiscussSubFragment, total: Int) {
        val index = getFragments().indexOf(page)
        if (index < 0) return
        // The title is rebuilt from the base title each time, so repeated totals replace the count
        // instead of stacking, e.g. 批改中(2) then 批改中(5).
        getTitles()[index] = "${mBaseTitles[index]}($total)"
        (getIndicatorContainer()?.navigator as? CommonNavigator)?.adapter?.notifyDataSetChanged()
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_follow_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_follow)
    }

    override fun setContentView(): Any {
        return R.layout.delegate_follow
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val title = contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title)
        title.setTitle("我的作文批改")
        title.setOnBackClickListener {
            // Opened as DaiLiTwoActivity's root (mode 28) there is nothing to pop to.
            if (preFragment == null) activity?.finish() else pop()
        }
    }
}
