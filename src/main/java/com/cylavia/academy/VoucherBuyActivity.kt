/*
 * Hosts a two-tab ViewPager for choosing a voucher. The first tab is EnableVoucherFragment, given
 * type 1 plus the course id, the class id and the AI-robot order bean from the launching intent.
 * The second tab is VoucherCodeFragment, where a code is typed in. onCreate inflates the layout,
 * wires the back icon, then builds the pages and ties the TabLayout to the pager.
 */
package com.cylavia.academy

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cylavia.core.adapter.ViewPagerAdapter as MyVoucherViewPagerAdapter
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyOrderBean
import com.cylavia.utils.CommonUtils

class VoucherBuyActivity : BaseActivity() {

    /**
     * Filled in the same order as mTitles: the coupon page first, the code page second.
     */
    private val mFragments = ArrayList<Fragment>()
    private var mCourseId = 0
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null
    private var mEduCourseClassId: String? = "0"
    private var mVoucherAdapter: MyVoucherViewPagerAdapter? = null
    private val mTitles by lazy { ArrayList<String>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun initData() {
        // A missing courseId extra gives 0, which is then passed on to the fragments as a Long.
        mCourseId = intent.getIntExtra("courseId", 0)
        mEduCourseClassId = intent.getStringExtra("mEduCourseClassId").toString()
        buyAiRobotBean =
            intent.getSerializableExtra("buyAiRobotBean") as MyOrderBean.EntityBean.OrderListAiRobotBean?
        val enableVoucherFragment = EnableVoucherFragment()
        val bundleAll = Bundle()
        bundleAll.putInt("type", 1)
        bundleAll.putLong("courseId", mCourseId.toLong())
        bundleAll.putString("mEduCourseClassId", mEduCourseClassId)
        bundleAll.putSerializable("buyAiRobotBean", buyAiRobotBean)
        enableVoucherFragment.arguments = bundleAll

        // Type 2 makes UnableVoucherFragment query the course's unavailable coupons through
        // QUERY_BUY_VOUCHER.
        val disableVoucherFragment = UnableVoucherFragment()
        val bundleUnable = Bundle()
        bundleUnable.putInt("type", 2)
        bundleUnable.putLong("courseId", mCourseId.toLong())
        disableVoucherFragment.arguments = bundleUnable

        val voucherCodeFragment = VoucherCodeFragment()
        mFragments.add(enableVoucherFragment)
        mFragments.add(voucherCodeFragment)
        mTitles.add("优惠券")
        mTitles.add("优惠码")
        //ViewPager+Fragment
        findViewById<TabLayout>(R.id.tl_voucher_type).tabMode =
            TabLayout.MODE_FIXED //设置tab的模式（MODE_FIXED是显示全部，MODE_SCROLLABLE是显示一部分，可滚动）
        mVoucherAdapter = MyVoucherViewPagerAdapter(
            supportFragmentManager,
            mTitles,
            mFragments
        )
        findViewById<ViewPager>(R.id.vp_voucher).adapter = mVoucherAdapter
        // A limit of 4 is more than the two pages, so neither page is destroyed when the user
        // switches tabs.
        findViewById<ViewPager>(R.id.vp_voucher).offscreenPageLimit = 4
        // The tabs are built from the pager's adapter, so the adapter must be set before this
        // call.
        findViewById<TabLayout>(R.id.tl_voucher_type).setupWithViewPager(findViewById<ViewPager>(R.id.vp_voucher))
        findViewById<TabLayout>(R.id.tl_voucher_type).setTabsFromPagerAdapter(mVoucherAdapter)
        CommonUtils.setIndicator(
            findViewById<TabLayout>(R.id.tl_voucher_type),
            resources.getDimension(R.dimen.x60).toInt(),
            resources.getDimension(R.dimen.x60).toInt()
        )
    }
}
