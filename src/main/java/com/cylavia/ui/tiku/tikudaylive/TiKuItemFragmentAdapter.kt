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
     * Pages still in the list keep their fragment at its current index; others get POSITION_NONE,
     * so the pager drops and rebuilds them on notifyDataSetChanged and a replaced list takes effect.
     */
    override fun getItemPosition(`object`: Any): Int {
        //强制结束reload创建ViewPagerItem
        val index = fragmentlist.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }
}
