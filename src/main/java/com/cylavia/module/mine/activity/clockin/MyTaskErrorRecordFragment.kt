/*
 * Shows a back button and a tab strip over a ViewPager of three TestCategoryDelegate pages, each
 * filtered by record ids taken from the ClockCourseBean in the arguments. initView reads the bean
 * and joins completeRemarks per paper category into three id strings. It then builds the pages
 * with initVp and binds the tabs with initMagicIndicator. The strings must be complete before
 * initVp runs, because each page receives its string by value when it is created.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.TestCategoryDelegate
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.model.clock.ClockDetailCouseBean

import cpm.nzh.core.base.BaseFragmentStateAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyTaskErrorRecordFragment: BaseDelegate() {
    var clockCourse: ClockDetailCouseBean.ClockCourseBean? = null
    var mCheckWays = 0
    var mType = 0
    private var mPaperSubject: Subject? = null
    var fragments = ArrayList<Fragment>()
    var titles = ArrayList<String>()
    /**
     * Comma-terminated lists of completeRemarks, one per category; they stay empty when the bean
     * or its list is missing, and that page then gets an empty string.
     */
    var mXCRecordId = ""
    var mZCRecordId = ""
    var mGJRecordId = ""
    override fun setContentView(): Any {
        return R.layout.my_task_error_fragment
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Pops back when getPreFragment returns a fragment; otherwise this is the stack root and
        // the hosting activity is finished.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            getPreFragment()?.let{ fragment ->
                pop()
            }?:run{
                activity?.finish()
            }
        }
        // A missing bundle or key gives null and skips the id loop; a value of another type makes
        // the cast throw.
        clockCourse = arguments?.getSerializable(KEY_MY_DATA) as ClockDetailCouseBean.ClockCourseBean?
        titles.add("行测")
        titles.add("职测")
        titles.add("公基")
        clockCourse?.let {
            if (clockCourse?.clockTaskCompleteDetailList != null && clockCourse?.clockTaskCompleteDetailList!!.size > 0) {
                clockCourse!!.clockTaskCompleteDetailList.forEach {
                    // Each entry appends its completeRemarks plus a comma to the string for its
                    // category code, so entries "a" then "b" under "310" give mXCRecordId =
                    // "a,b,"; any other code is dropped.
                    when {
                        it.fkExamV2PaperCategroy == "310" -> mXCRecordId =
                            mXCRecordId + it.completeRemarks + ","
                        it.fkExamV2PaperCategroy == "245" -> mGJRecordId =
                            mGJRecordId + it.completeRemarks + ","
                        it.fkExamV2PaperCategroy == "246" -> mZCRecordId =
                            mZCRecordId + it.completeRemarks + ","
                    }
                }
            }
        }
        initVp()
        initMagicIndicator(titles)
    }
    /**
     * Adds pages in the order XC, ZC, GJ to match titles; fragments is a field, so a second call
     * would append three more pages instead of replacing them.
     */
    private fun initVp() {
        val viewPagerAdapter = BaseFragmentStateAdapter(childFragmentManager)
        fragments.add(
            TestCategoryDelegate.newInstance(
                Subject.TYPE_XC,
                1,
                mXCRecordId,true
            )
        )
        fragments.add(
            TestCategoryDelegate.newInstance(
                Subject.TYPE_ZC,
                1,
                mZCRecordId,true
            )
        )
        fragments.add(
            TestCategoryDelegate.newInstance(
                Subject.TYPE_GJ,
                1,
                mGJRecordId,true
            )
        )
        viewPagerAdapter.reset(fragments)
        contentView.findViewById<ViewPager>(R.id.vp_discuss).adapter = viewPagerAdapter
    }

    /**
     * 指示器
     */
    private fun initMagicIndicator(classTypes: ArrayList<String>) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return classTypes.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.GRAY
                // getDimension already returns pixels, so the size is set in px units to avoid a
                // second density scaling.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.nzh.common.R.dimen.x32))
                simplePagerTitleView.selectedColor = resources.getColor(com.nzh.repository.R.color.ColorMain)
                simplePagerTitleView.text = classTypes[index]
                // Selects the page at the tab's index; this holds only while titles and fragments
                // share length and order.
                simplePagerTitleView.setOnClickListener {
                    contentView.findViewById<ViewPager>(R.id.vp_discuss).currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed x80 width set below rather than the
                // title's text width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(resources.getColor(com.nzh.repository.R.color.ColorMain))
                indicator.setLineWidth(context?.resources!!.getDimension(com.nzh.common.R.dimen.x80))
                indicator.setLineHeight(context?.resources!!.getDimension(com.nzh.common.R.dimen.x8))
                indicator.yOffset = context.resources.getDimension(com.nzh.common.R.dimen.x18)
                return indicator
            }
        }
        contentView.findViewById<MagicIndicator>(R.id.mi_discuss_type).navigator = commonNavigator
        // bind moves the indicator on swipes; the tab click listeners handle the other direction.
        ViewPagerHelper.bind(contentView.findViewById(R.id.mi_discuss_type), contentView.findViewById(R.id.vp_discuss))
    }
    override fun initData() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val KEY_MY_DATA = "KEY_MY_DATA"
        /**
         * The bean travels in the arguments bundle, which the framework restores on recreation,
         * and initView reads it back under KEY_MY_DATA.
         */
        fun newInstance(paperType: ClockDetailCouseBean.ClockCourseBean): MyTaskErrorRecordFragment {
            val fragment = MyTaskErrorRecordFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MY_DATA, paperType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
