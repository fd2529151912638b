package com.cylavia.ui.tiku.tikudaylive

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The manager must not be null; the list is held as given, so getItem returns the same instances.
 */
class TiKuItemFragmentAdapter(fm: FragmentManager?, fragments: List<Fragment>) : FragmentStatePagerAdapter(fm!!) {

    private var fragmentlist = fragments

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun getItem(position: Int): Fragment {
        return fragmentlist[position]
    }

    override fun getCount(): Int {
        return fragmentlist.size
    }


    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
     * replaced list takes effect.
     */
    override fun getItemPosition(`object`: Any): Int {
        //强制结束reload创建ViewPagerItem
        return POSITION_NONE
    }
}
