/*
 * Hosts a two-tab sign leaderboard: two SignListFragment instances, given the day or month type in
 * their arguments, are placed in a pager that is linked to the tab strip. Fragments and titles are
 * added in the same order, so each tab title lines up with its page.
 */
package com.cylavia.module.study.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cylavia.academy.R
import com.cylavia.core.adapter.ViewPagerAdapter as SignListPagerAdapter
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.module.study.fragment.SignListFragment
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_sign_list.*

class SignListActivity : BaseActivity() {

    private val mFragments: ArrayList<Fragment> = ArrayList()
    private val mTitles: ArrayList<String> = ArrayList()
    private lateinit var mSignListAdapter: SignListPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_list)
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
    }

    private fun initData() {
        val fragmentDay = SignListFragment()
        val dayBundle = Bundle()
        dayBundle.putInt("type", SignListFragment.TYPE_DAY)
        fragmentDay.arguments = dayBundle

        val fragmentMonth = SignListFragment()
        val monthBundle = Bundle()
        monthBundle.putInt("type", SignListFragment.TYPE_MONTH)
        fragmentMonth.arguments = monthBundle

        mFragments.add(fragmentDay)
        mFragments.add(fragmentMonth)

        // Titles follow the fragment order, with the day tab first and the month tab second.
        mTitles.add("日榜")
        mTitles.add("月榜")
        tl_sign_list_type.tabMode = TabLayout.MODE_FIXED

        mSignListAdapter = SignListPagerAdapter(supportFragmentManager, mTitles, mFragments)
        vp_sign.adapter = mSignListAdapter
        // A limit of 2 keeps both pages alive, so switching tabs doesn't rebuild either list.
        vp_sign.offscreenPageLimit = 2
        tl_sign_list_type.setupWithViewPager(vp_sign)

        // Fills the tabs again from the adapter after setupWithViewPager has linked the tab strip
        // and pager.
        tl_sign_list_type.setTabsFromPagerAdapter(mSignListAdapter)
        // Passes the x150 dimension, converted to whole pixels, for both size arguments.
        CommonUtils.setIndicator(tl_sign_list_type, resources.getDimension(R.dimen.x150).toInt(), resources.getDimension(R.dimen.x150).toInt())
    }
}
