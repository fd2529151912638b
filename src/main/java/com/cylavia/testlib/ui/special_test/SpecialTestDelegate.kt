/*
 * Runs the special-test screen, with back, scan, smart-test and error-redo controls above a
 * three-tab pager of progress, record and ability pages. initData creates the presenter and
 * requests the user's subject flags, and the presenter answers through
 * onGetUserSpecialTestStageSuccess or onGetUserSpecialTestStageFail. The first success builds the
 * fragments, titles, adapter and tabs. Later successes, triggered through refreshData, only push
 * the new data into the fragments that already exist. The three subject flags are shared state:
 * the click broadcasts read them and the ability fragment receives them.
 */
package com.cylavia.testlib.ui.special_test

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.SpecialTestStageBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.special_test.adapter.SpecialTestFragmentViewPagerAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.ViewUtils

class SpecialTestDelegate : BaseDelegate() {

    private lateinit var mPresenter: SpecialTestPresenter

    private val mFragments: MutableList<Fragment> = mutableListOf()
    private val mTitles: MutableList<String> = mutableListOf()

    private lateinit var mTabAdapter: SpecialTestFragmentViewPagerAdapter

    /**
     * Copied from the latest successful stage response and false until then, so a click before the
     * first response broadcasts false for every subject.
     */
    private var mSubjectXC = false
    private var mSubjectZC = false
    private var mSubjectGJ = false

    companion object {
        fun newInstance(): SpecialTestDelegate {
            return SpecialTestDelegate()
        }
    }

    override fun setContentView() = R.layout.delegate_special_test

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            val intent = Intent()
            // The scan button only sends a broadcast with this action and no extras; whatever
            // receiver is registered for the action does the scanning.
            intent.action = "specialTestQRScan"
            context?.sendBroadcast(intent)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_smart_test).setOnClickListener {
            val intent = Intent()
            // Carries the three current subject flags so the receiver knows which subjects apply;
            // error redo below sends the same extras under its own action.
            intent.action = "specialSmartTest"
            intent.putExtra("subjectXC", mSubjectXC)
            intent.putExtra("subjectZC", mSubjectZC)
            intent.putExtra("subjectGJ", mSubjectGJ)
            context?.sendBroadcast(intent)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_error_redo).setOnClickListener {
            val intent = Intent()
            intent.action = "specialErrorRedo"
            intent.putExtra("subjectXC", mSubjectXC)
            intent.putExtra("subjectZC", mSubjectZC)
            intent.putExtra("subjectGJ", mSubjectGJ)
            context?.sendBroadcast(intent)
        }
    }

    override fun initData() {
        // The presenter has to be assigned here before any refresh, because mPresenter is lateinit
        // and reading it earlier throws UninitializedPropertyAccessException.
        mPresenter = SpecialTestPresenter(this)

        mPresenter.refreshUserSpecialTestState(SpUtils.getUserId())
    }

    fun refreshData() {
        // External refresh requests are ignored until the view exists, so the success callback
        // never runs against a missing contentView.
        if (mIsViewCreated) {
            mPresenter.refreshUserSpecialTestState(SpUtils.getUserId())
        }
    }

    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        mSubjectXC = data.subjectXC
        mSubjectZC = data.subjectZC
        mSubjectGJ = data.subjectGJ
        // The extra-test container shows when at least one subject flag is true and hides when all
        // three are false.
        if (mSubjectXC || mSubjectZC || mSubjectGJ) {
            contentView.findViewById<LinearLayout>(R.id.ll_extra_test_container).visibility = View.VISIBLE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_extra_test_container).visibility = View.GONE
        }
        //存储默认推荐的科目
        if (mSubjectXC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
        } else if (mSubjectZC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
        } else if (mSubjectGJ) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
        }

        //第一次初始化，以后仅更新数据
        if (mFragments.isEmpty()) {
            //练习进度
            val specialTestStateFragment = SpecialTestStateFragment.newInstance()
            mFragments.add(specialTestStateFragment)
            //练习记录
            val specialTestRecordFragment = SpecialTestRecordFragment.newInstance()
            mFragments.add(specialTestRecordFragment)
            //能力评估
            val testAbilityFragment = TestAbilityFragment.newInstance(mSubjectXC, mSubjectZC, mSubjectGJ)
            mFragments.add(testAbilityFragment)

            //设置标题
            mTitles.add("练习进度")
            mTitles.add("练习记录")
            mTitles.add("能力评估")
            contentView.findViewById<TabLayout>(R.id.tl_fragment_type).tabMode = TabLayout.MODE_FIXED
            //初始化adapter
            mTabAdapter = SpecialTestFragmentViewPagerAdapter(childFragmentManager, mTitles, mFragments)
            //为fragment容器指定adapter
            contentView.findViewById<ViewPager>(R.id.vp_fragment_container).adapter = mTabAdapter
            // A limit of 4 is above the two neighbours that three pages can have, so every page is
            // kept once created.
            contentView.findViewById<ViewPager>(R.id.vp_fragment_container).offscreenPageLimit = 4
            //将tabLayout与viewPager绑定在一起
            contentView.findViewById<TabLayout>(R.id.tl_fragment_type).setupWithViewPager(contentView.findViewById(R.id.vp_fragment_container))
            contentView.findViewById<TabLayout>(R.id.tl_fragment_type).setTabsFromPagerAdapter(mTabAdapter)//给Tabs加上适配器
            //给Tabs加上选中事件监听
            contentView.findViewById<TabLayout>(R.id.tl_fragment_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Selecting any tab closes the ability fragment's popup, which this listener
                // captured when the tabs were built.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    //关闭能力评估弹窗
                    testAbilityFragment.closePop()
                }
            })
            ViewUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_fragment_type), resources.getDimension(R.dimen.x40).toInt(), resources.getDimension(R.dimen.x40).toInt())
        } else {
            // Each fragment is refreshed by its type, and only the ability fragment is given the
            // new subject flags.
            for (fragment in mFragments) {
                when (fragment) {
                    is SpecialTestStateFragment -> {
                        fragment.refreshDataByPm()
                    }
                    is SpecialTestRecordFragment -> {
                        fragment.refreshData()
                    }
                    is TestAbilityFragment -> {
                        fragment.refreshData(mSubjectXC, mSubjectZC, mSubjectGJ)
                    }
                }
            }
        }
    }

    //获取失败时提示
    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the base teardown, the popups that the ability and state fragments may still hold
        // are closed.
        for (fragment in mFragments) {
            when (fragment) {
                is TestAbilityFragment -> {
                    fragment.closePop()
                }
                is SpecialTestStateFragment -> {
                    fragment.closePop()
                }
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers a refresh, which calls refreshDataByPm(true) on the state
        // fragment; every other result code is ignored.
        when (resultCode) {
            RESULT_OK -> {//刷新练习状况
                for (fragment in mFragments) {
                    when (fragment) {
                        is SpecialTestStateFragment -> {
                            fragment.refreshDataByPm(true)
                        }
                    }
                }
            }
        }
    }
}
