/*
 * Shows the user's vouchers in three tabbed pages: unused, used and expired. onCreate inflates the
 * layout and wires the back button in initView, then initData builds the three fragments with
 * their "type" arguments and fills parallel fragment and title lists. Both lists go to
 * MyVoucherViewPagerAdapter, which backs the ViewPager that the TabLayout follows.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cylavia.academy.EnableVoucherFragment
import com.cylavia.academy.R
import com.cylavia.academy.UnableVoucherFragment
import com.cylavia.adapter.MyVoucherViewPagerAdapter
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.CommonUtils

/**
 * 我的代金券页面
 */
class MyVoucherActivity : BaseActivity() {

    /**
     * The fragment at index i is shown under the title at index i, so both lists must be filled in
     * the same order.
     */
    private val mFragments = arrayListOf<Fragment>()
    private val mTitles = arrayListOf<String>()
    private lateinit var mVoucherAdapter: MyVoucherViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher)
        initView()
        initData()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun initData(){
        val enableVoucherFragment = EnableVoucherFragment()
        // The unused page is an EnableVoucherFragment, while the used and expired pages share
        // UnableVoucherFragment and differ by the "type" value in their argument bundles.
        val unusedBundle = Bundle()
        unusedBundle.putInt("type",0)//未使用
        enableVoucherFragment.setArguments(unusedBundle)
        val usedVoucherFragment = UnableVoucherFragment()
        val usedBundle = Bundle()
        usedBundle.putInt("type",0)//已使用
        usedVoucherFragment.setArguments(usedBundle)
        val expiredVoucherFragment = UnableVoucherFragment()
        val expiredBundle = Bundle()
        expiredBundle.putInt("type",1)//已过期
        expiredVoucherFragment.setArguments(expiredBundle)

        mFragments.add(enableVoucherFragment)
        mFragments.add(usedVoucherFragment)
        mFragments.add(expiredVoucherFragment)
        mTitles.add("未使用")
        mTitles.add("已使用")
        mTitles.add("已过期")
        findViewById<TabLayout>(R.id.tl_voucher_type).tabMode = TabLayout.MODE_FIXED
        mVoucherAdapter = MyVoucherViewPagerAdapter(
            supportFragmentManager,
            mTitles,
            mFragments
        )
        findViewById<ViewPager>(R.id.vp_voucher).adapter = mVoucherAdapter
        // With three pages, a limit of 4 keeps every page's view alive while swiping between tabs.
        findViewById<ViewPager>(R.id.vp_voucher).offscreenPageLimit = 4
        findViewById<TabLayout>(R.id.tl_voucher_type).setupWithViewPager(findViewById<ViewPager>(R.id.vp_voucher))
        findViewById<TabLayout>(R.id.tl_voucher_type).setTabsFromPagerAdapter(mVoucherAdapter)
        // Passes the x60 dimension, truncated to whole pixels, as both size arguments of
        // CommonUtils.setIndicator for the voucher tab layout.
        CommonUtils.setIndicator(findViewById<TabLayout>(R.id.tl_voucher_type),resources.getDimension(com.nzh.common.R.dimen.x60).toInt(),resources.getDimension(com.nzh.common.R.dimen.x60).toInt())
    }
}
