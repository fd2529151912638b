/*
 * Drives a special-test home screen: it lays out a title bar under a transparent status bar, wires
 * buttons that send broadcast intents, and fills a three-tab pager of child fragments. initData
 * creates a SpecialTestPresenter and asks it for the user's special-test state; the presenter then
 * calls onGetUserSpecialTestStageSuccess or onGetUserSpecialTestStageFail. Success stores three
 * subject flags, which later go out as extras on the smart-test and error-redo broadcasts. The
 * first success builds the tabs, and later successes refresh the same fragment instances. Closing
 * the evaluation tab's popup is tied to tab changes and destruction, and a RESULT_OK fragment
 * result refreshes the state tab.
 */
package com.pritanex.ui.special_test

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomTestIntroduceDialog
import com.pritanex.ui.special_test.adapter.SpecialTestFragmentViewPagerAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils

import pub.devrel.easypermissions.EasyPermissions

class SpecialTestDelegate : BaseDelegate() {

    private lateinit var mPresenter: SpecialTestPresenter
    /**
     * The three subject flags stay false until the first successful presenter callback, so a
     * smart-test or error-redo tap before that sends all three extras as false.
     */
    private var mSubjectXC: Boolean = false
    private var mSubjectZC: Boolean = false
    private var mSubjectGJ: Boolean = false

    private lateinit var mTabAdapter: SpecialTestFragmentViewPagerAdapter
    /**
     * The fragments and titles are parallel lists: the item at index i is the page and tab title
     * at position i. The order is state, record, ability.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private val mTitles: ArrayList<String> = ArrayList()

    companion object {
        fun newInstance(): SpecialTestDelegate {
            return SpecialTestDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_special_test
    }

    /**
     * The bar is made transparent with fitsSystemWindows(false), so content draws under the status
     * bar; the title layout is then pushed down by the status bar height so it is not covered.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
        // This changes the existing layout params object of rl_title_layout in place.
        val layoutParams = getContentView().findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setTopMargin()
        // Inside a fragment stack, back pops this delegate; when it is the root, it finishes the
        // hosting activity.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            if (preFragment != null) {//有上一个fragment
                pop()
            } else {
                activity?.finish()
            }
        }

        //  打开扫码
        contentView.findViewById<ImageView>(R.id.iv_scan)
                .setOnClickListener { view ->
                    if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {//有授权
                        // With camera permission granted, scanning is not started here; a
                        // "specialTestQRScan" broadcast is sent for a receiver to handle.
                        val intent = Intent().apply {
                            action = "specialTestQRScan"
                        }
                        NewAPiUtils.sendBroadcastHandler(context, intent)
                    } else {
                        //检查是否是第一次申请
                        if (SpUtils.getIsFirstCameraPermission()) {//是第一次申请
                            // The first-time flag is cleared before the request, so every later
                            // tap without permission goes to the settings-style notice instead of
                            // a new system request.
                            SpUtils.putIsFirstCameraPermission(false)
                            EasyPermissions.requestPermissions(requireActivity(), "示例学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE, Manifest.permission.CAMERA)
                            showPermissionNotice("权限申请温馨提示", "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能")
                        } else {//不是第一次申请了
                            showPermissionNoticeSetting("权限申请温馨提示", "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能")
                        }
                    }
                }

        //  打开智能推题
        contentView.findViewById<LinearLayout>(R.id.ll_smart_test)
                .setOnClickListener { view ->
                    val intent = Intent().apply {
                        // The extras carry the flags from the last successful state fetch, so
                        // receivers see the same subject set that controls the extra-test
                        // container.
                        action = "specialSmartTest"
                        putExtra("subjectXC", mSubjectXC)
                        putExtra("subjectZC", mSubjectZC)
                        putExtra("subjectGJ", mSubjectGJ)
                    }
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }

        // 打开智能推题规则说明
        contentView.findViewById<ImageView>(R.id.iv_wenhao)
                .setOnClickListener { view ->
                    CustomTestIntroduceDialog(context).show()
                }

        // 打开错题重做
        contentView.findViewById<LinearLayout>(R.id.ll_error_redo)
                .setOnClickListener { view ->
                    val intent = Intent().apply {
                        action = "specialErrorRedo"
                        putExtra("subjectXC", mSubjectXC)
                        putExtra("subjectZC", mSubjectZC)
                        putExtra("subjectGJ", mSubjectGJ)
                    }
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }
    }

    /**
     * When the delegate is hidden, the bar is reset to a white, fitted style for whatever screen
     * shows next. When it is shown again, the same transparent setup as setTopMargin is reapplied.
     * The top margin itself is not touched here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            ImmersionBar.with(this)
                    .barColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .navigationBarColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init()
        }
    }

    override fun initData() {
        mPresenter = SpecialTestPresenter(this)
        // The first fetch happens here, and the UI below is built only when the presenter reports
        // success.
        mPresenter.refreshUserSpecialTestState(SpUtils.getUserId())
    }

    fun refreshData() {
        // Before the view exists, mPresenter may not be initialised yet and getContentView has
        // nothing to update, so external refresh calls are ignored until then.
        if (mIsViewCreated) {
            mPresenter.refreshUserSpecialTestState(SpUtils.getUserId())
        }
    }

    //    用户专项考试状态获取成功
    fun onGetUserSpecialTestStageSuccess(data: SpecialTestStageBean) {
        // These flags are overwritten on every success, so both the broadcasts and the refreshed
        // ability tab use the latest values.
        mSubjectXC = data.subjectXC
        mSubjectZC = data.subjectZC
        mSubjectGJ = data.subjectGJ

        if (mSubjectXC || mSubjectZC || mSubjectGJ) {//如果专项考和超常考和规划都不开通，则隐藏
            getContentView().findViewById<LinearLayout>(R.id.ll_extra_test_container).visibility = View.VISIBLE
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_extra_test_container).visibility = View.GONE
        }

        //优先级 xc -> zc -> gj
        if (mSubjectXC) {
            // The first true flag wins, for example XC=false, ZC=true, GJ=true stores PAPER_ZC. If
            // all three are false, nothing is written and any earlier stored default remains.
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_XC.value)
        } else if (mSubjectZC) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_ZC.value)
        } else if (mSubjectGJ) {
            SpUtils.putDefaultClassTestSubject(Subject.PAPER_GJ.value)
        }

        // An empty list marks the first success, so the tabs, adapter and listener are set up only
        // once; later successes take the else branch and reuse these instances.
        if (mFragments.isEmpty()) {
            val stateFragment: SpecialTestStateFragment = SpecialTestStateFragment.newInstance()
            mFragments.add(stateFragment)
            val recordFragment: SpecialTestRecordFragment = SpecialTestRecordFragment.newInstance()
            mFragments.add(recordFragment)
            // The ability page gets the flags at creation; later changes reach it only through
            // refreshData in the else branch.
            val abilityFragment: TestAbilityFragment = TestAbilityFragment.newInstance(mSubjectXC, mSubjectZC, mSubjectGJ)
            mFragments.add(abilityFragment)

            mTitles.add("练习进度")
            mTitles.add("练习记录")
            mTitles.add("能力评估")

            getContentView().findViewById<TabLayout>(R.id.tl_fragment_type).tabMode = TabLayout.MODE_FIXED
            // childFragmentManager makes the pages children of this delegate, so they share its
            // lifecycle.
            mTabAdapter = SpecialTestFragmentViewPagerAdapter(
                    childFragmentManager,
                    mTitles,
                    mFragments
            )
            getContentView().findViewById<ViewPager>(R.id.vp_fragment_container).adapter = mTabAdapter
            // A limit of 4 is above the three pages, so all of them stay alive; this keeps
            // abilityFragment available for closePop when tabs switch.
            getContentView().findViewById<ViewPager>(R.id.vp_fragment_container).offscreenPageLimit = 4
            getContentView().findViewById<TabLayout>(R.id.tl_fragment_type)
                    .setupWithViewPager(getContentView().findViewById<ViewPager>(R.id.vp_fragment_container))

            // setupWithViewPager already fills tabs from the adapter; this call fills them again
            // from the same adapter.
            getContentView().findViewById<TabLayout>(R.id.tl_fragment_type).setTabsFromPagerAdapter(mTabAdapter)
            getContentView().findViewById<TabLayout>(R.id.tl_fragment_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // The listener captures this abilityFragment instance, which is the same one kept
                // in mFragments and refreshed later.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    //切换tab，则关闭弹窗
                    abilityFragment.closePop()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // The same x40 dimension is passed for both indicator values.
            NewAPiUtils.setIndicator(
                    getContentView().findViewById(R.id.tl_fragment_type),
                    resources.getDimension(com.nzh.common.R.dimen.x40).toInt(),
                    resources.getDimension(com.nzh.common.R.dimen.x40).toInt())
        } else {
            // Each page type has its own refresh entry point, and only the ability page receives
            // the new flags.
            for (fragment in mFragments) {
                when (fragment) {
                    is SpecialTestStateFragment -> {//专项考练习状态页
                        fragment.refreshDataByPm()
                    }
                    is SpecialTestRecordFragment -> {//专项考练习记录页
                        fragment.refreshData()
                    }
                    is TestAbilityFragment -> {//练习能力评估页
                        fragment.refreshData(mSubjectXC, mSubjectZC, mSubjectGJ)
                    }
                }
            }
        }
    }

    //    用户专项考试状态获取失败
    fun onGetUserSpecialTestStageFail(errorMsg: String) {
        // A failure only shows the message; the flags, container visibility and tabs keep their
        // previous state.
        ToastUtils.showToast(errorMsg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // If no success ever arrived, the list is empty and nothing is closed. The empty
        // SpecialTestStateFragment branch does nothing.
        for (fragment in mFragments) {
            when (fragment) {
                is TestAbilityFragment -> {//练习能力评估页
                    fragment.closePop()
                }
                is SpecialTestStateFragment -> {//专项考练习状态页
                }
            }
        }
    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, and the requestCode is ignored. On that result, just the
        // state page refreshes, with pmHasChanged = true, while the record and ability pages are
        // left as they are.
        when (resultCode) {
            Activity.RESULT_OK -> {
                for (fragment in mFragments) {
                    when (fragment) {
                        is SpecialTestStateFragment -> {
                            fragment.refreshDataByPm(pmHasChanged = true)
                        }
                    }
                }
            }
        }
    }

}
