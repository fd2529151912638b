/*
 * Hosts a question-bank home screen: a tab strip over a ViewPager of nine TiKuFragmentOther pages,
 * plus an area-selection popup whose choice is saved through SpUtils. initView wires the search,
 * service and area buttons, builds one page per title with that title's online and offline subject
 * ids as arguments, then initTabListView creates the tabs and attaches a fresh adapter. initData
 * calls refreshArea, which reads the stored interest area and loads cached region data into the
 * popup's province list. Clicks in the popup only change the mCurrentArea fields; submit saves
 * them and rebuilds every page through viewRefresh. MENU_TYPE_NAME, MENU_TYPE_ID,
 * ONLINE_SUBJECT_ID and OFFLINE_SUBJECT_ID are read by the same index in each loop over the name
 * array, so they must keep the same length and order.
 */
package com.cylavia.ui.tiku

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.RegionLocationBean
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.module.recommend.activity.RecommendSearchActivity
import com.cylavia.ui.tiku.fragment.TiKuFragmentOther
import com.cylavia.utils.CommonUtils
import com.cylavia.view.ChooseClassTypePop

import cpm.nzh.core.base.BaseFragmentStateAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Delegating CoroutineScope to MainScope() makes the fragment itself a scope whose coroutines run
 * on the main dispatcher.
 */
class TiKuFragment : BaseSupportFragment() , CoroutineScope by MainScope() {

    /**
     * Created by initPopWindowView during initView and null before that, which is why the popup is
     * reached through ?. calls and null checks.
     */
    private var mChooseClassTypePop: ChooseClassTypePop? = null
    /**
     * Set by queryClassAreaData from the "regionLocationCache" entry; when that entry is missing,
     * the previous map is kept.
     */
    private var mClassAreaList: HashMap<String, RegionLocationBean.EntityBean>? = null
    private var mSignListAdapter: BaseFragmentStateAdapter? = null
    /**
     * Nine tab titles. Index i here selects position i in the three lists below; for example,
     * index 1 gives type id 1, online id 243 and offline id 2.
     */
    private val MENU_TYPE_NAME = arrayOf("公务员", "事业单位", "教师系统", "医疗系统", "社区国企", "金融银行", "其他考试", "学历提升", "选调")
    private val MENU_TYPE_ID = arrayListOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
    /**
     * Handed to each page as "TAB_POSITION_ONLINE"; the ninth page receives -1.
     */
    private val ONLINE_SUBJECT_ID =
        arrayListOf(165, 243, 208, 251, 219, 244, 265, 327, -1)
    private val OFFLINE_SUBJECT_ID = arrayListOf(1, 2, 3, 4, 5, 7, 8, 49, 55)


    /**
     * Cleared and refilled with nine new TiKuFragmentOther instances by initView, refreshTabView
     * and viewRefresh.
     */
    private val mFragments = arrayListOf<Fragment>()
    /**
     * Time in milliseconds of the last tab selection that moved the pager. A selection made within
     * CLICK_DELAY of it is ignored: after one accepted at 1000, one at 1250 is skipped and one at
     * 1301 goes through.
     */
    private var lastClickTime = 0L
    private val CLICK_DELAY = 300L
    /**
     * Pending popup selection, a province and its sub-area, as name and id pairs. Id 0 with the
     * default label means no specific area. These values are saved only when submit is pressed.
     */
    private var mCurrentArea = "全国"
    private var isRefreshView = false
    private var mCurrentAreaId = 0
    private var mCurrentAreaSub = "全国"
    private var mCurrentAreaSubId = 0
    /**
     * Stored interest from SpUtils, two names for the province and the sub-area. mUserInterest[0]
     * decides mHasInterest, [1] is matched against province ids and [2] against city ids.
     */
    private var mUserInterestArea = Array(2) { "" }
    private var mUserInterest = intArrayOf(0, 0, 0)
    private var mHasInterest = false
    /**
     * Subject type read from SpUtils in initView and passed to the search screen as
     * "mPaperSubject".
     */
    private var mPaperSubject = 0

    override fun setContentView(): Any = R.layout.fragment_tiku

    /**
     * The cast to RelativeLayout.LayoutParams throws if the view is missing or sits in another
     * layout; initView's try block catches that. Setting the top margin to the status bar height
     * keeps the content below the status bar.
     */
    private fun setTopMargin() {
        val llp = contentView?.findViewById<View>(R.id.top_margin_view)
            ?.layoutParams as (RelativeLayout.LayoutParams)
        llp.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * The order of steps matters: the popup must exist before the area button can show it. Any
     * exception is printed and swallowed, so initTabListView below still runs with whatever pages
     * had been added by then.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        try {
            mPaperSubject = SpUtils.getSubjectType()
            setTopMargin()
            initPopWindowView()
            // The analytics event and the jump to the search screen happen only when checkAndLogin
            // returns true; the extras pass the subject type and the fixed "shouye" jump type.
            contentView.findViewById<LinearLayout>(R.id.img_search).setOnClickListener {
                if (ViewJump.checkAndLogin(requireActivity())) {
                    MobclickAgent.onEvent(requireContext(), "XK-sousuo")//事件统计
                    val intent = Intent(context, RecommendSearchActivity::class.java)
                    intent.putExtra("mPaperSubject", mPaperSubject)
                    intent.putExtra("jumpType", "shouye")
                    startActivity(intent)
                }
            }
            contentView.findViewById<ImageView>(R.id.img_kefu).setOnClickListener {
                // Unlike search, this event is logged before the login check, so it is recorded
                // even when the jump is refused.
                MobclickAgent.onEvent(requireContext(), "XK-kefu")//事件统计
                if (ViewJump.checkAndLogin(requireActivity())) {
                    ViewJump.toKfActivity(context)
                }
            }
            // Toggles the popup: a tap while it is showing hides it, and any other tap shows it.
            contentView.findViewById<LinearLayout>(R.id.addr_select_view)
                .setOnClickListener {
                    //地区选择弹窗
                    //关闭
                    if (mChooseClassTypePop != null && mChooseClassTypePop!!.isShowing) {
                        showPopUpWindow(false)
                    } else {
                        showPopUpWindow(true)
                    }
                }
            mFragments.clear()
            // Every one of the nine entries is paged, so each title that MENU_TYPE_NAME supplies
            // to the adapter has its own fragment.
            for (i in MENU_TYPE_NAME.indices) {
                val bundle = Bundle()
                bundle.putInt("TAB_POSITION_ONLINE", ONLINE_SUBJECT_ID[i])
                bundle.putInt("TAB_POSITION_OFFLINE", OFFLINE_SUBJECT_ID[i])
                val tikuFragment = TiKuFragmentOther()
                tikuFragment.arguments = bundle
                mFragments.add(tikuFragment)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This call sits outside the try block, so a failure while building the tabs propagates to
        // the caller.
        initTabListView()
    }

    /**
     * Showing first calls refreshArea, so the lists reflect the stored interest, then drops the
     * popup below lin_all_tiku and reveals the fl_shadow overlay. Hiding does nothing unless the
     * popup is currently showing.
     */
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            refreshArea()
            mChooseClassTypePop?.showAsDropDown(getContentView().findViewById<RelativeLayout>(R.id.lin_all_tiku))
            getContentView().findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.VISIBLE
        } else {
            if (mChooseClassTypePop != null && mChooseClassTypePop!!.isShowing) {
                mChooseClassTypePop?.dismiss()
                getContentView().findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.GONE
            }
        }
    }


    /**
     * The stored interest is used only when both names are non-empty. In that case mUserInterest
     * and mHasInterest are reloaded and the label shows the province name; otherwise the label
     * gets a fixed province name and both fields keep their old values. getAreaData must run after
     * this, because it reads mHasInterest.
     */
    fun refreshArea() {
        mUserInterestArea = SpUtils.getUserInterestArea()
        if (mUserInterestArea[0].isNotEmpty() && mUserInterestArea[1].isNotEmpty()) {
            mUserInterest = SpUtils.getUserInterest()
            mHasInterest = mUserInterest[0] != 0
            getContentView().findViewById<TextView>(R.id.tv_current_addr).text =
                mUserInterestArea[0]
        } else {
            getContentView().findViewById<TextView>(R.id.tv_current_addr).text = "浙江省"
        }
        queryClassAreaData()
        getAreaData()
    }

    /**
     * Rebuilds all nine pages in place while keeping the selected index. Page fragments already
     * added to childFragmentManager are removed synchronously with commitNowAllowingStateLoss
     * before the new adapter is attached.
     */
    fun refreshTabView() {
        try {
            val currentItem = getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).currentItem
            mFragments.clear()
            for (i in MENU_TYPE_NAME.indices) {
                val bundle = Bundle()
                bundle.putInt("TAB_POSITION_ONLINE", ONLINE_SUBJECT_ID[i])
                bundle.putInt("TAB_POSITION_OFFLINE", OFFLINE_SUBJECT_ID[i])
                val tikuFragment = TiKuFragmentOther()
                tikuFragment.arguments = bundle
                mFragments.add(tikuFragment)
            }
            mSignListAdapter = BaseFragmentStateAdapter(
                childFragmentManager,
                1
            )
            // reset is called twice, once with the page list and once with the title array, so the
            // adapter holds both.
            mSignListAdapter?.reset(mFragments)
            mSignListAdapter?.reset(MENU_TYPE_NAME)
            val fragments = childFragmentManager.fragments
            fragments.forEach { fragment ->
                if (fragment is TiKuFragmentOther && fragment.isAdded) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.remove(fragment).commitNowAllowingStateLoss()
                }
            }
            getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).adapter = mSignListAdapter
            // The index is read before the rebuild and set again afterwards, so the user stays on
            // the same tab; one page per menu entry is always built, so any earlier index is still in range.
            getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).currentItem = currentItem
            getContentView().findViewById<TabLayout>(R.id.tiku_course_type).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // This is the same debounce as in initTabListView: the pager moves only when more
                // than CLICK_DELAY has passed since the last accepted selection, and it moves
                // without animation.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > CLICK_DELAY) {
                        // 执行点击事件的代码
                        lastClickTime = currentTime
                        val pageViewPager = getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage)
                        pageViewPager.setCurrentItem(tab.position, false)

                    }
                }
            })
            // Keeps the tab strip in step when the user swipes the pager.
            getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    getContentView().findViewById(
                        R.id.tiku_course_type
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Runs refreshArea once at startup, so the area label and the popup's province list are ready
     * before the popup is first opened.
     */
    override fun initData() {
        refreshArea()
    }


    /**
     * The show and dismiss callbacks toggle fl_shadow, so the overlay also disappears on any
     * dismissal the popup reports, not only through showPopUpWindow(false).
     */
    private fun initPopWindowView() {
        mChooseClassTypePop = ChooseClassTypePop(context)
        mChooseClassTypePop!!.setOnShowOrDismissListener(object :
            ChooseClassTypePop.OnShowOrDismissListener {
            override fun onShow() {
                getContentView().findViewById<FrameLayout>(R.id.fl_shadow).visibility =
                    View.VISIBLE
            }

            override fun onDismiss() {
                getContentView().findViewById<FrameLayout>(R.id.fl_shadow).visibility =
                    View.GONE
            }
        })
        // Four listeners are registered: class item, which does nothing; province; sub-area; and
        // the bottom submit and reset buttons.
        mChooseClassTypePop?.setOnItemClickListener(object : ChooseClassTypePop.OnClassItemClickedListener {
                override fun classItemClicked(itemBean: ChooseCourseItemBean) {
                }
            },
            object : ChooseClassTypePop.OnAreaItemClickedListener {
                // A province click makes it the pending province, with the default label when its
                // name is null, logs the choice, and leaves only that province checked. It then
                // fills the sub-area list.
                override fun areaItemClicked(itemBean: ChooseClassItemBean) {
                    mCurrentAreaId = itemBean.itemId
                    mCurrentArea = itemBean.itemName ?: "全国"
                    val map = HashMap<String, String>()
                    map.put("area", mCurrentArea)
                    MobclickAgent.onEvent(context, "XK-diqu",map)//事件统计
                    if (mChooseClassTypePop?.areaItemAdapter?.allData != null) {
                        for (item in mChooseClassTypePop!!.areaItemAdapter.allData) {
                            item.isChecked = item.itemId == itemBean.itemId
                        }
                    }
                    mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()
                    // When the province has no sub-areas, the pending sub-area returns to id 0
                    // with the default label and the right-hand list is emptied.
                    if (itemBean.subList.isEmpty()) {
                        mCurrentAreaSubId = 0
                        mCurrentAreaSub = "全国"
                        mChooseClassTypePop?.areaSubItemAdapter?.clearData()
                    } else {
                        // initAreaData always puts the id-0 "all" entry first in each sub list, so
                        // a province built there defaults to that entry. Check marks follow the
                        // stored interest only when this province is the stored one: with stored
                        // ids [1]=12 and [2]=0, clicking province 12 checks its id-0 entry.
                        mCurrentAreaSubId = itemBean.subList[0].itemId
                        mCurrentAreaSub = itemBean.subList[0].itemName ?: "全国"
                        for (subItem in itemBean.subList) {
                            if (itemBean.itemId != mUserInterest[1]) {
                                subItem.isChecked = false
                            } else {
                                subItem.isChecked = subItem.itemId == mUserInterest[2]
                            }
                        }
                        mChooseClassTypePop?.areaSubItemAdapter?.setData(itemBean.subList)
                    }
                }
            }, object : ChooseClassTypePop.OnAreaSubItemClickedListener {
                // A sub-area click makes it the pending sub-area and leaves only that entry
                // checked.
                override fun areaSubItemClicked(itemBean: ChooseClassItemBean) {
                    mCurrentAreaSubId = itemBean.itemId
                    mCurrentAreaSub = itemBean.itemName ?: "全国"
                    val map = HashMap<String, String>()
                    map.put("area", mCurrentAreaSub)
                    MobclickAgent.onEvent(context, "XK-diqu",map)//事件统计
                    if (mChooseClassTypePop?.areaSubItemAdapter?.allData != null) {
                        for (item in mChooseClassTypePop!!.areaSubItemAdapter.allData) {
                            item.isChecked = item.itemId == itemBean.itemId
                        }
                    }
                    mChooseClassTypePop?.areaSubItemAdapter?.notifyDataSetChanged()
                }
            }, object : ChooseClassTypePop.OnBottomClickedListener {
                // Submit closes the popup, saves all four pending values, shows the province name
                // as the label, and rebuilds every page.
                override fun onSubmitClicked() {
                    showPopUpWindow(false)
                    SpUtils.putUserInterestArea(
                        mCurrentAreaId,
                        mCurrentArea,
                        mCurrentAreaSubId,
                        mCurrentAreaSub
                    )
                    getContentView().findViewById<TextView>(R.id.tv_current_addr).text =
                        mCurrentArea

                    viewRefresh(false )
                }

                // Reset returns the pending selection to id 0 and the default labels, unchecks
                // every class item, checks only the id-0 province, clears all sub-area marks, and
                // empties the right-hand list. Nothing is saved until submit is pressed.
                override fun onResetClicked() {
                    mCurrentArea = "全国"
                    mCurrentAreaId = 0
                    mCurrentAreaSub = "全国"
                    mCurrentAreaSubId = 0

                    if(mChooseClassTypePop?.classItemAdapter?.dataSource!=null){
                        //设置左侧菜单单选数据为空
                        for (item in mChooseClassTypePop?.classItemAdapter!!.dataSource!!){
                            item.isChecked=false
                        }
                    }
                    mChooseClassTypePop?.classItemAdapter?.notifyDataSetChanged()

                    if (mChooseClassTypePop?.areaItemAdapter?.allData != null) {
                        //设置右侧列表所有所有选中为默认状态
                        for (item in mChooseClassTypePop!!.areaItemAdapter.allData) {
                            item.isChecked = item.itemId == 0
                            for (subItem in item.subList) {
                                subItem.isChecked = false
                            }
                        }
                    }
                    mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()

                    mChooseClassTypePop?.areaSubItemAdapter?.clearData()
                }
            })
    }

    /**
     * Replaces all nine page fragments, recreates the tabs and the adapter through
     * initTabListView, then calls viewRefresh(false) on each new page. The cast holds because only
     * TiKuFragmentOther instances are ever added to mFragments.
     */
    fun viewRefresh( needLoading: Boolean) {
        mFragments.clear()
        for (i in MENU_TYPE_NAME.indices) {
            val bundle = Bundle()
            bundle.putInt("TAB_POSITION_ONLINE", ONLINE_SUBJECT_ID[i])
            bundle.putInt("TAB_POSITION_OFFLINE", OFFLINE_SUBJECT_ID[i])
            val tikuFragment = TiKuFragmentOther()
            tikuFragment.arguments = bundle
            mFragments.add(tikuFragment)
        }
        initTabListView()
        for (fragment in mFragments){
            (fragment as TiKuFragmentOther).viewRefresh(false)
        }
    }

    /**
     * Reads the cached "regionLocationCache" entry. When the entry or its province map is missing,
     * a network-error tip is shown instead.
     */
    private fun queryClassAreaData() {
        val cacheBean =
            CacheUtils.get()
                .getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)
        if (cacheBean?.mProvinces != null) {
            mClassAreaList = cacheBean.mProvinces
        } else {
            CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
        }
    }

    /**
     * The popup is filled only when the cache entry and both its province and city data are
     * present. When a stored interest exists, it is first copied into the pending selection, so
     * the popup opens on the saved choice.
     */
    private fun getAreaData() {
        val locationCache =
            CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)
        if (locationCache == null || locationCache.mProvinces == null || locationCache.mCities == null) {
            CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
        } else {
            if (mHasInterest) {
                mCurrentAreaId = mUserInterest[1]
                mCurrentArea = mUserInterestArea[0]
                mCurrentAreaSubId = mUserInterest[2]
                mCurrentAreaSub = mUserInterestArea[1]
            }
            mChooseClassTypePop?.areaItemAdapter?.clearData()
            mChooseClassTypePop?.areaItemAdapter?.setData(initAreaData(locationCache))
        }
    }

    /**
     * Rebuilds the tab strip from scratch: one custom tab per title, with the first styled as
     * selected. It then registers listeners and attaches a new adapter, so the pager starts again
     * at page 0.
     */
    private fun initTabListView() {
        var position = 0
        getContentView().findViewById<TabLayout>(R.id.tiku_course_type)?.removeAllTabs()
        for (menuName in MENU_TYPE_NAME) {
            val item = ChooseCourseItemBean()
            item.itemName = menuName
            item.itemId =
                MENU_TYPE_ID[position]
            item.isChecked = position == 0
            val tab =
                getContentView().findViewById<TabLayout>(R.id.tiku_course_type).newTab()
            val nTabView: View = LayoutInflater.from(context).inflate(R.layout.item_tab, null)
            val nTabTitle: TextView? = nTabView.findViewById(R.id.my_test_tab_name)
            nTabTitle!!.text = item.itemName


            //第一个默认选中
            if (position == 0) {
                nTabTitle.isSelected = true
                nTabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                nTabTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    requireActivity().resources.getDimension(com.nzh.common.R.dimen.x30)
                )
                nTabTitle.setTextColor(resources.getColor(R.color.TextColorNew))
            } else {
                nTabTitle.isSelected = false
                nTabTitle.setTextColor(resources.getColor(R.color.TextColorNew))
                nTabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                nTabTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    requireActivity().resources.getDimension(com.nzh.common.R.dimen.x30)
                )
            }
            tab.customView = nTabView
            getContentView().findViewById<TabLayout>(R.id.tiku_course_type).addTab(tab)

            position++
        }
        getContentView().findViewById<TabLayout>(R.id.tiku_course_type)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // A selected tab's title becomes bold in TextPlus; an unselected one returns to
                // normal weight in TextNormal. The text size stays x30 in both cases.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val colorTabTitle: TextView? =
                        tab.customView?.findViewById(R.id.my_test_tab_name)
                    colorTabTitle?.isSelected = true
                    colorTabTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    colorTabTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireActivity().resources.getDimension(com.nzh.common.R.dimen.x30)
                    )
                    colorTabTitle?.setTextColor(resources.getColor(R.color.TextPlus))
                    colorTabTitle?.invalidate()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val normalTabTitle: TextView? =
                        tab.customView?.findViewById(R.id.my_test_tab_name)
                    normalTabTitle?.isSelected = false
                    normalTabTitle?.setTextColor(resources.getColor(com.cylavia.core.R.color.TextNormal))
                    normalTabTitle?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    normalTabTitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireActivity().resources.getDimension(com.nzh.common.R.dimen.x30)
                    )
                    normalTabTitle?.invalidate()
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        mSignListAdapter = BaseFragmentStateAdapter(
            childFragmentManager,
            1
        )
        mSignListAdapter?.reset(mFragments)
        mSignListAdapter?.reset(MENU_TYPE_NAME)
        getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).adapter = mSignListAdapter
        // The pager keeps one page on each side of the current one alive.
        getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).offscreenPageLimit = 1
        getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).addOnPageChangeListener(
            object : TabLayout.TabLayoutOnPageChangeListener(
                getContentView().findViewById<TabLayout>(R.id.tiku_course_type)
            ) {
                // Calls super so the tab indicator follows the swipe, then also marks the matching
                // title as selected.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    getContentView().findViewById<TabLayout>(R.id.tiku_course_type).getTabAt(position)?.customView?.findViewById<TextView>(
                        R.id.my_test_tab_name
                    )?.isSelected = true
                }
            })
        getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        getContentView().findViewById<TabLayout>(R.id.tiku_course_type)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Tab taps within CLICK_DELAY of the last accepted one are ignored, so a quick
                // second tap cannot move the pager again.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > CLICK_DELAY) {
                        // 执行点击事件的代码
                        lastClickTime = currentTime
                        val pageViewPager = getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage)
                        pageViewPager.setCurrentItem(tab.position, false)

                    }
                }
            })
        getContentView().findViewById<ViewPager>(R.id.tiku_main_viewpage).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                getContentView().findViewById(
                    R.id.tiku_course_type
                )
            )
        )
    }


    /**
     * Builds the popup's province list. A first entry with id 0 is checked when there is no stored
     * interest; each province is checked when its id equals mUserInterest[1]. Each province gets a
     * sub list that begins with an id-0 "all" entry, followed by its cities.
     */
    private fun initAreaData(areaCache: LocationListCacheBean) =
        ArrayList<ChooseClassItemBean>().apply {
            //第一项为全国
            val all = ChooseClassItemBean()
            all.itemName = "全国"
            all.itemId = 0
            all.isChecked = !mHasInterest
            add(all)
            areaCache.mProvinces?.apply {
                forEachIndexed { index, provinceBean ->
                    val bean = ChooseClassItemBean()
                    bean.itemName = provinceBean.areaName
                    bean.itemId = provinceBean.id
                    bean.isChecked = bean.itemId == mUserInterest[1]
                    val subItems = ArrayList<ChooseClassItemBean>()
                    val subAll = ChooseClassItemBean()
                    subAll.itemName = "全部"
                    subAll.itemId = 0
                    // This "all" entry is checked only for the stored province when its stored
                    // sub-area id is 0. For example, with stored ids 33 and 0, province 33 and its
                    // "all" entry are both checked.
                    subAll.isChecked = mUserInterest[1] == provinceBean.id && mUserInterest[2] == 0
                    subItems.add(subAll)
                    val cities = areaCache.mCities
                    cities?.let {
                        // City lists are looked up by the province's index, so mCities is read
                        // position for position against mProvinces. A city is checked when its id
                        // equals mUserInterest[2].
                        cities[index]?.forEach {
                            val itemBean = ChooseClassItemBean()
                            itemBean.itemName = it.areaName
                            itemBean.itemId = it.id
                            itemBean.isChecked = itemBean.itemId == mUserInterest[2]
                            subItems.add(itemBean)
                        }
                    }
                    bean.subList = subItems
                    // The checked province's sub list is loaded into the right-hand adapter right
                    // away, so it is visible when the popup opens.
                    if (bean.isChecked) {
                        mChooseClassTypePop?.areaSubItemAdapter?.setData(bean.subList)
                    }
                    add(bean)
                }
            }
            return@apply
        }


}
