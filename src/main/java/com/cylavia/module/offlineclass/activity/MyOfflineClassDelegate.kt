/*
 * Shows three child fragments in one container and switches between them with three tabs. initData
 * adds all three fragments in one transaction and shows the first, then builds the tabs and maps
 * each selected tab position to the fragment at the same index. showFragment hides every fragment
 * before showing the target, so only one is visible at a time. The back icon pops this delegate or
 * finishes the activity, and the extra button opens SpecialTestDelegate.
 */
package com.cylavia.module.offlineclass.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.pritanex.ui.special_test.SpecialTestDelegate
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.module.mine.fragment.MyClassOrderFragment
import com.cylavia.module.mine.fragment.MyClazzFragment
import com.cylavia.module.mine.fragment.MyPlanFragment
import com.cylavia.utils.CommonUtils

/**
 * @desc: 我的线下课
 */
class MyOfflineClassDelegate : BaseDelegate() {
    //存放子fragment
    private val mFragments = ArrayList<BaseFragment>()

    override fun setContentView(): Any {
        return R.layout.delegate_offline_class
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With a previous fragment, the back icon pops within the stack. Otherwise it closes
            // the hosting activity.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
           start(SpecialTestDelegate.newInstance())
        }
    }

    override fun initData() {
        // The order of these fragments must match the order the tabs are added below, because the
        // tab position is used as the list index.
        mFragments.add(MyClassOrderFragment())
        mFragments.add(MyPlanFragment())
        mFragments.add(MyClazzFragment())
        // All three must be added before showFragment, which hides each one.
        // commitAllowingStateLoss still commits after state has been saved, at the risk of losing
        // this change on restore.
        childFragmentManager.beginTransaction().add(R.id.ll_container, mFragments[0])
            ?.add(R.id.ll_container, mFragments[1])
            ?.add(R.id.ll_container, mFragments[2])?.commitAllowingStateLoss()
        // The tab listener is attached only after the tabs are added, so selecting the first tab
        // automatically fires no callback. The first fragment is therefore shown here directly.
        showFragment(mFragments[0])
        contentView.findViewById<TabLayout>(R.id.tl_class_type).tabMode=TabLayout.MODE_FIXED
        contentView.findViewById<TabLayout>(R.id.tl_class_type).newTab()?.setText("班级订单")?.also {
            contentView.findViewById<TabLayout>(R.id.tl_class_type).addTab(it)
        }
        contentView.findViewById<TabLayout>(R.id.tl_class_type).newTab()?.setText("学习计划")?.also {
            contentView.findViewById<TabLayout>(R.id.tl_class_type).addTab(it)
        }
        contentView.findViewById<TabLayout>(R.id.tl_class_type).newTab()?.setText("班级管理")?.also {
            contentView.findViewById<TabLayout>(R.id.tl_class_type).addTab(it)
        }
        CommonUtils.setIndicator(
            contentView.findViewById<TabLayout>(R.id.tl_class_type),
            resources.getDimension(com.nzh.common.R.dimen.x60).toInt(),
            resources.getDimension(com.nzh.common.R.dimen.x60).toInt()
        )
        contentView.findViewById<TabLayout>(R.id.tl_class_type).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Positions outside 0 to 2 match no branch and change nothing.
                    when (it.position) {
                        0 -> {
                            showFragment(mFragments[0])
                        }
                        1 -> {
                            showFragment(mFragments[1])

                        }
                        2 -> {
                            showFragment(mFragments[2])
                        }
                    }

                }
            }

        })

    }

    /**
     * 显示
     */
    private fun showFragment(fragment: Fragment) {
        // Hiding all three and showing the target in one transaction leaves exactly one fragment
        // visible.
        childFragmentManager.beginTransaction().hide(mFragments[0])?.hide(mFragments[1])?.hide(
            mFragments[2]
        )?.show(fragment)?.commitAllowingStateLoss()


    }


}
