/*
 * Builds a three-tab screen: a ViewPager of child delegates with a MagicIndicator tab bar bound to
 * it. initView reads the paper Subject from the arguments and derives a type Subject from it. It
 * then fills titles and calls initVp, which builds the pages, and then initMagicIndicator, which
 * builds the tabs. Tabs and pages are matched only by position, so titles and fragments must be
 * kept in the same order.
 */
package com.pritanex.ui.my_test

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pritanex.constant.Subject
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import cpm.nzh.core.base.BaseFragmentStateAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyTestSLFragment : BaseDelegate() {

    companion object {
        /**
         * The Subject is stored under KEY_MY_TEST_TYPE, and initView reads it back from the
         * arguments.
         */
        fun newInstance(paperType: Subject): MyTestSLFragment {
            val fragment = MyTestSLFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                KEY_MY_TEST_TYPE, paperType
            )
            fragment.arguments = bundle
            return fragment
        }

        const val KEY_MY_TEST_TYPE = "KEY_MY_TEST_TYPE"
    }

    var mType = 0
    var mCheckWays = 0

    var fragments = ArrayList<Fragment>()

    var titles = ArrayList<String>()

    private lateinit var mPaperSubject: Subject

    private var mTypeSubject: Subject? = null

    override fun setContentView(): Any {
        return R.layout.my_test_sl_fragment
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Pops this delegate when there is a previous one to return to; otherwise it finishes the
        // hosting activity.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) {
                pop()
            } else activity?.finish()
        }

        // The nullable cast plus the elvis operator mean a missing or null argument falls back to
        // Subject.PAPER_XC instead of throwing.
        mPaperSubject =
            arguments?.getSerializable(KEY_MY_TEST_TYPE) as Subject? ?: run { Subject.PAPER_XC }
        mTypeSubject = TestUtils.paperToType(mPaperSubject)

        // Index i here labels fragments[i], so these three titles must follow the order of the
        // fragments added in initVp.
        titles.apply {
            add("练习记录")
            add("剩余批改")
            add("购买记录")
        }

        initVp()
        initMagicIndicator(titles)
    }

    /**
     * 初始化 viewpager
     */
    private fun initVp() {
        // Uses childFragmentManager so the pages are managed by this fragment, not by the
        // activity.
        val adapter = BaseFragmentStateAdapter(childFragmentManager)

        // Page order is history, then remaining count (created with false), then purchases,
        // matching the titles list.
        fragments.add(
            MyTestSLDelegate.newInstance(
                mPaperSubject
            )
        )
        fragments.add(SLRemaindNumDelegate.newInstance(false))
        fragments.add(MySLBuyDelegate.newInstance(mPaperSubject))

        adapter.reset(fragments)

        contentView.findViewById<ViewPager>(R.id.vp_discuss).adapter =
            adapter
    }


    private fun initMagicIndicator(classTypes: ArrayList<String>) {
        val mNavigator = CommonNavigator(context)

        // getCount returns the size of classTypes, so one tab is created for each title.
        mNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return classTypes.size
            }

            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView? {
                // This title view shifts its text from normalColor (gray) to selectedColor
                // (ColorMain) as its page becomes selected.
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.GRAY
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default
                // sp unit would scale the size a second time.
                simplePagerTitleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(com.nzh.common.R.dimen.x32)
                )
                simplePagerTitleView.selectedColor = resources.getColor(com.nzh.repository.R.color.ColorMain)
                simplePagerTitleView.text = classTypes[index]
                // Tapping tab index selects the page at the same index; the binding below keeps
                // the indicator in step with swipes.
                simplePagerTitleView.setOnClickListener {
                    contentView.findViewById<ViewPager>(R.id.vp_discuss).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(
                context: Context?
            ): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the underline uses the fixed lineWidth below instead of
                // matching the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(resources.getColor(com.nzh.repository.R.color.ColorMain))
                // The non-null assertions throw if the adapter is given a null context.
                indicator.lineWidth = context?.resources?.getDimension(com.nzh.common.R.dimen.x80)!!
                indicator.lineHeight = context?.resources?.getDimension(com.nzh.common.R.dimen.x8)!!
                indicator.yOffset = context?.resources?.getDimension(com.nzh.common.R.dimen.x18)!!
                return indicator
            }

        }
        contentView.findViewById<MagicIndicator>(R.id.mi_discuss_type).navigator = mNavigator
        // The binding forwards the pager's scroll and selection events to the indicator, so the
        // underline follows swipes.
        ViewPagerHelper.bind(
            contentView.findViewById<MagicIndicator>(R.id.mi_discuss_type),
            contentView.findViewById<ViewPager>(R.id.vp_discuss)
        )
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
