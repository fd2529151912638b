/*
 * Base for a fragment delegate that shows a ViewPager of child fragments under a MagicIndicator
 * tab bar. Subclasses supply the pager, the indicator view and the fragment and title lists.
 * onViewCreated binds the two views. Afterwards initData or initLazyData fills the lists, attaches
 * an adapter on the child fragment manager, tracks the selected page and builds the tab navigator,
 * which reads titles and fragments by index from the shared lists.
 */
package com.cylavia.core.delegate

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cylavia.core.R
import com.cylavia.core.adapter.ViewPagerAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.log.LGUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * When mDivideEqually is true, the tabs split the screen width evenly; otherwise mPagePadding is
 * applied on each side of every tab.
 */
abstract class IndicatorWithViewPagerBaseDelegate(
        private val mDivideEqually: Boolean = false, private val mPagePadding: Int = ConstValue.COMMON_ITEM_DIVIDER) : BaseDelegate_New() {
    private var mIndicatorContainer: MagicIndicator? = null
    private var mViewPager: ViewPager? = null
    private var mAdapter: ViewPagerAdapter? = null
    /**
     * These lists are filled only by initFragments, and the adapter and the navigator both read
     * the same lists, so titles and fragments must match index for index.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    /**
     * Holds the last selected page and stays 0 until the page changes.
     */
    private var mCurrentPageIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPagerAndTabLayout()
    }

    /**
     * 初始化 ViewPager
     */
    private fun initViewPagerAndTabLayout() {
        // The subclass views must already exist here, since this runs right after the base
        // onViewCreated.
        mViewPager = setViewPager()
        mIndicatorContainer = setIndicatorContainer()
        ViewPagerHelper.bind(mIndicatorContainer, mViewPager)
    }

    abstract fun setViewPager(): ViewPager

    abstract fun setIndicatorContainer():MagicIndicator

    open fun doExtraWork() {}
    open fun doExtraLazyWork(savedInstanceState: Bundle?) {}

    override fun isLazy(): Boolean {
        return false
    }

    /**
     * Both init paths share doInitWork, then each runs its own subclass hook.
     */
    override fun initData(savedInstanceState: Bundle?) {
        doInitWork(savedInstanceState)
        doExtraWork()
        LGUtil.v("a")
    }

    override fun initLazyData(savedInstanceState: Bundle?) {
        doInitWork(savedInstanceState)
        doExtraLazyWork(savedInstanceState)
        LGUtil.v("b")

    }

    /**
     * Gives each new pager, restored ones included, its fragments, titles, adapter, page listener
     * and navigator; on restore the adapter takes the pages the fragment manager kept.
     */
    private fun doInitWork(savedInstanceState: Bundle?) {
        // Setup is skipped once the pager has an adapter, so a second init call neither duplicates
        // fragments nor adds another page listener.
        if (mViewPager?.adapter == null) {
            mFragments.clear()
            mTitles.clear()
            initFragments(mFragments,mTitles)
            mAdapter = ViewPagerAdapter(childFragmentManager, mTitles,mFragments)
            mViewPager?.adapter = mAdapter
            // A limit above the page count keeps every page's fragment alive instead of recreating
            // it when it is scrolled away.
            mViewPager?.offscreenPageLimit= mFragments.size+1
            mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    mCurrentPageIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // This runs last, so the navigator's getCount sees the filled fragment list.
            setIndicatorView(mIndicatorContainer)
        }
    }

    abstract fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>)

    open fun setIndicatorView(indicatorContainer: MagicIndicator?) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                if (mDivideEqually) {
                    // For example, a 1080 px screen with padding 30 and 4 tabs gives each tab
                    // (1080 - 60) / 4 = 255 px.
                    colorTransitionPagerTitleView.width = (DimenUtils.getScreenWidth()-mPagePadding * 2) / count
                } else {
                    colorTransitionPagerTitleView.setPadding(mPagePadding, 0, mPagePadding, 0)
                }
                colorTransitionPagerTitleView.normalColor = Core.getColor(R.color.TextLite)
                colorTransitionPagerTitleView.selectedColor = Core.getColor(R.color.ColorMain)
                // Titles are read through getTitles, so the index must be below mTitles.size as
                // well as below the fragment count.
                colorTransitionPagerTitleView.text = getTitles()[index]
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Core.getDimen(R.dimen.x32).toFloat())
                // Tapping a tab moves the pager, which fires onPageSelected and so updates
                // mCurrentPageIndex.
                colorTransitionPagerTitleView.setOnClickListener { mViewPager?.currentItem = index }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth rather than at the title
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = Core.getDimen(R.dimen.x8).toFloat()
                linePagerIndicator.lineWidth = Core.getDimen(R.dimen.x40).toFloat()
                linePagerIndicator.roundRadius = Core.getDimen(R.dimen.x4).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(1f)
                linePagerIndicator.yOffset = Core.getDimen(R.dimen.x10).toFloat()
                linePagerIndicator.setColors(Core.getColor(R.color.ColorMain))
                return linePagerIndicator
            }
        }
        // If the container is null, the navigator is built but never attached.
        indicatorContainer?.navigator = commonNavigator
    }

    fun getIndicatorContainer(): MagicIndicator? {
        return mIndicatorContainer
    }

    fun getViewPager(): ViewPager? {
        return mViewPager
    }

    fun getTitles(): ArrayList<String> {
        return mTitles
    }

    fun getFragments(): ArrayList<Fragment> {
        return mFragments
    }

    fun getCurrentPageIndex(): Int {
        return mCurrentPageIndex
    }

    fun getPagePadding(): Int {
        return mPagePadding
    }


}
