/*
 * Shows a paged, filterable list of class packages loaded from the server. Filters come from three
 * places: top-level course types shown as tabs (fetched from the network), a class attribute and a
 * two-level area picked in a drop-down pop (areas read from a local location cache), and the
 * user's stored interest, which preselects type and area at startup. All filter state lives in the
 * mCurrent* fields, and every filter change resets mCurrentPage to 1. getClassPackageData sends
 * those fields, and initClassData replaces the list on page 1 or appends to it on later pages.
 * Requests are fired by tab selection, pull-to-refresh, load-more paging and closing the filter
 * pop, while a separate menu pop opens other screens, some only after login.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.ClassPackageListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.ClassTypeBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.module.mine.activity.MyCourseActivity
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.ChooseClassTypePop
import com.cylavia.view.ChooseRecordTypePop
import kotlinx.android.synthetic.main.activity_class_package.*

class ClassPackageActivity : BaseActivity() {
    // Sent as pageSize on every list request, so each load-more asks for at most this many more
    // rows.
    private val ITEM_SIZE_OFFSET = 10   //条目分页数量

    private var mMenuPop: ChooseRecordTypePop? = null
    private var mIsChooseInterest = false   //是否已选择兴趣

    // Tab models in tab order: a leading "全部" entry with id 0, then each type whose parentId is 0.
    // refreshDataByTab maps a tab back to its entry by matching text, so when two entries share a
    // name the first one wins.
    private var mClassTypes = ArrayList<ChooseCourseItemBean>()
    private var mCurrentType = "全部"   //当前课程类型
    // 0 is the "全部" tab. refreshDataByTab stores -1 when the matched entry has a null id. The
    // value is sent as kcType.
    private var mCurrentTypeId = 0   //当前课程类型id
    // One of the fixed ids built in getClassData (0, 1 or 2). It is sent to the server as the
    // "type" parameter.
    private var mCurrentClass = 0   //当前课程属性
    private var mCurrentClassName = "全部"   //当前课程属性名称
    private var mCurrentArea = "全部"   //当前地区
    private var mCurrentAreaId = 0   //当前地区id
    private var mCurrentAreaSub = "全部"   //当前详细地区
    private var mCurrentAreaSubId = 0   //当前详细地区id
    // One-based page number sent as currentPage. Every filter change resets it to 1, and load-more
    // increments it before requesting.
    private var mCurrentPage = 1   //当前页数

    // Loaded from SpUtils in initData. Index 0 is resolved to a type name through
    // CommonUtils.getUserInterestName, index 1 is compared with province ids and index 2 with city
    // ids.
    private var mUserInterest = intArrayOf(0, 0, 0)
    // Names stored alongside mUserInterest[1] and mUserInterest[2]; getAreaData uses them as the
    // initial area and sub-area labels.
    private var mUserInterestArea = arrayOf("", "")
    // True only when all three entries of mUserInterest are nonzero, so a partial interest counts
    // as none.
    private var mHasInterest = false   //是否有兴趣设置

    private var mChooseClassTypePop: ChooseClassTypePop? = null   //选择课程属性及地区pop

    private var mClassListAdapter: ClassPackageListAdapter? = null   //课程列表适配器
    // Guards setAdapter so the adapter is attached only once, by the first page-1 result (empty or
    // not).
    private var mIsAdapterAttachToRv = false   //适配器是否已绑定到recyclerView

    // initView must run before initData: getClassData and getAreaData fill adapters of
    // mChooseClassTypePop, which initView creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_package)
        initView()
        initData()
    }

    private fun initView() {
        MobclickAgent.onEvent(this, "11B")
        //返回
        iv_back.setOnClickListener { onBackPressed() }

        initMenuPop()
        //菜单
        iv_menu.setOnClickListener {
            // The menu button toggles the menu pop: a second tap closes it.
            if (mMenuPop?.isShowing == true) {
                mMenuPop?.dismiss()
            } else {
                mMenuPop?.showAsDropDown(iv_menu)
            }
        }

        //搜索
        search_container.setOnClickListener {
            val intent = Intent(this@ClassPackageActivity, ClassSearchActivity::class.java)
            startActivity(intent)
        }
        initTabTitle()
        //阴影
        fl_shadow.setOnClickListener { showPopUpWindow(false) }
        //选择课程属性和区域按钮
        ll_choose_type_container.setOnClickListener {
            // Opens the filter pop when it is missing or hidden and closes it otherwise; the
            // shadow's visibility follows the pop inside showPopUpWindow.
            showPopUpWindow(mChooseClassTypePop == null || !mChooseClassTypePop!!.isShowing)
        }
        //选择课程属性和区域
        mChooseClassTypePop = ChooseClassTypePop(this)
        //pop监听
        mChooseClassTypePop?.setOnShowOrDismissListener(object :
            ChooseClassTypePop.OnShowOrDismissListener {
            override fun onShow() {
                tv_choose_type.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                iv_choose_type_arrow.setImageResource(R.mipmap.arrow_gray_up)
            }

            // A dismissal reloads the list when paging was reset to page 1, so filter changes made
            // in the pop are applied only when it closes, whether by submit, reset, the shadow or onPause.
            override fun onDismiss() {
                tv_choose_type.setTextColor(CommonUtils.getColor(R.color.TextLite))
                iv_choose_type_arrow.setImageResource(R.mipmap.arrow_gray_down)
                // Because mCurrentPage is still 1 after a first-page load, opening and closing the
                // pop with no changes also refetches page 1. After load-more has raised the page
                // to 2, closing it with no changes sends nothing.
                if (mCurrentPage == 1) getClassPackageData()
            }
        })
        //课程、区域item点击监听
        mChooseClassTypePop?.setOnItemClickListener(object :
            ChooseClassTypePop.OnClassItemClickedListener {
            //课程item点击
            override fun classItemClicked(itemBean: ChooseCourseItemBean) {
                // Items without an id are ignored, leaving both the filter and the check marks
                // unchanged.
                if (itemBean.itemId == null) {
                    return
                }

                mCurrentClassName = itemBean.itemName ?: "全部"
                mCurrentClass = itemBean.itemId ?: 0
                MobclickAgent.onEvent(this@ClassPackageActivity, "11E", mutableMapOf("class" to mCurrentClassName))

                // Single selection: only the clicked id stays checked.
                mChooseClassTypePop?.classItemAdapter?.dataSource?.forEach {
                    it.isChecked = it.itemId == itemBean.itemId
                }
                mChooseClassTypePop?.classItemAdapter?.notifyDataSetChanged()
                // Only the state changes here; the request is sent later by onDismiss, which sees
                // page 1.
                mCurrentPage = 1
            }
        }, object : ChooseClassTypePop.OnAreaItemClickedListener {
            //地区item点击
            override fun areaItemClicked(itemBean: ChooseClassItemBean) {
                // A new province always replaces the sub-area below, either by clearing it or by
                // defaulting to the province's first sub entry.
                mCurrentAreaId = itemBean.itemId
                mCurrentArea = itemBean.itemName ?: "全部"
                MobclickAgent.onEvent(this@ClassPackageActivity, "11D", mutableMapOf("area" to mCurrentArea))

                mChooseClassTypePop?.areaItemAdapter?.allData?.forEach {
                    it.isChecked = it.itemId == itemBean.itemId
                }
                mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()

                if (itemBean.subList.isEmpty()) {   //没有二级地区信息则清空
                    mCurrentAreaSubId = 0
                    mCurrentAreaSub = "全部"
                    mChooseClassTypePop?.areaSubItemAdapter?.clearData()
                } else {    //根据二级地区数据设置当前二级地区并显示二级地区
                    // For lists built by initAreaData the first sub entry is "全部" with id 0.
                    // Picking a province therefore filters by the whole province (cityId 0) until
                    // a city is chosen.
                    mCurrentAreaSubId = itemBean.subList[0].itemId
                    mCurrentAreaSub = itemBean.subList[0].itemName ?: "全部"
                    itemBean.subList.forEach {
                        it.isChecked = it.itemId == mCurrentAreaSubId
                    }
                    mChooseClassTypePop?.areaSubItemAdapter?.setData(itemBean.subList)

                }
                mCurrentPage = 1
            }
        }, object : ChooseClassTypePop.OnAreaSubItemClickedListener {
            //二级地区item点击
            override fun areaSubItemClicked(itemBean: ChooseClassItemBean) {
                // The province stays as chosen; only the city id and name change.
                mCurrentAreaSubId = itemBean.itemId
                mCurrentAreaSub = itemBean.itemName ?: "全部"
                MobclickAgent.onEvent(this@ClassPackageActivity, "11D", mutableMapOf("area" to mCurrentAreaSub))

                mChooseClassTypePop?.areaSubItemAdapter?.allData?.forEach {
                    it.isChecked = it.itemId == itemBean.itemId
                }
                mChooseClassTypePop?.areaSubItemAdapter?.notifyDataSetChanged()
                mCurrentPage = 1
            }
        }, object : ChooseClassTypePop.OnBottomClickedListener {
            //提交
            override fun onSubmitClicked() {
                showPopUpWindow(false)
            }

            //重置
            override fun onResetClicked() {
                // Returns every filter to the same defaults the fields start with.
                mCurrentType = "全部"
                mCurrentTypeId = 0
                mCurrentClass = 0
                mCurrentClassName = "全部"
                mCurrentArea = "全部"
                mCurrentAreaId = 0
                mCurrentAreaSub = "全部"
                mCurrentAreaSubId = 0
                mCurrentPage = 1

                // Selecting the "全部" tab, when another tab was selected, fires onTabSelected and
                // refreshDataByTab, which requests page 1. The dismiss at the end then requests
                // again, since the page is 1.
                for (i in 0..tl_class_type.tabCount) {
                    if (TextUtils.equals(
                            mCurrentType,
                            tl_class_type.getTabAt(i)?.text
                        )
                    ) {
                        tl_class_type.getTabAt(i)?.select()
                    }
                }

                mChooseClassTypePop?.classItemAdapter?.dataSource?.forEach {
                    // After a reset, only the class item with id 0 ("全部") is checked.
                    it.isChecked = it.itemId != null && it.itemId == 0
                }
                mChooseClassTypePop?.classItemAdapter?.notifyDataSetChanged()
                // mCurrentAreaId is 0 at this point, so only the leading "全部" area stays checked.
                mChooseClassTypePop?.areaItemAdapter?.allData?.forEach {
                    it.isChecked = it.itemId == mCurrentAreaId
                }
                mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()
                mChooseClassTypePop?.areaSubItemAdapter?.clearData()

                showPopUpWindow(false)
            }

        })

        //recyclerView设置
        rv_offline_class.isSwipeEnable = true
        // Footer shown while the next page loads.
        val footerView = DefaultLoadMoreView(
            this,
            rv_offline_class.recyclerView
        )
        footerView.setLoadmoreString("正在加载")
        footerView.setLoadMorePadding(200)
        rv_offline_class.loadMoreFooter = footerView
        // The page is incremented before the request, so the request asks for the next page.
        // initClassData then reports through onFinishLoading whether that page had rows.
        rv_offline_class.setPagingableListener {
            mCurrentPage++
            getClassPackageData()
        }

        // Pull-to-refresh goes back to page 1, which makes initClassData replace the data instead
        // of appending.
        rv_offline_class.setOnRefreshListener {
            mCurrentPage = 1
            getClassPackageData()
        }

        rv_offline_class.addOnScrollListener(object :
            PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll during a refresh ends the refresh indicator at once, without waiting
                // for afterAll.
                if (rv_offline_class.isRefreshing)
                    rv_offline_class.setOnRefreshComplete()
            }

            override fun onScroll(
                recyclerView: RecyclerView?, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
            }

        })

        //空view
        rv_offline_class.layoutManager = LinearLayoutManager(this)
        // The empty layout is set on the list view; initClassData clears the adapter on an empty
        // first page.
        rv_offline_class.setEmptyView(
            LayoutInflater.from(this).inflate(
                R.layout.view_empty,
                rv_offline_class, false
            )
        )
    }

    // On hide, the shadow is cleared only if the pop was showing. On show, the shadow appears even
    // when the pop is null.
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mChooseClassTypePop?.showAsDropDown(iv_course_type_divider)
            fl_shadow.visibility = View.VISIBLE
        } else {
            if (mChooseClassTypePop?.isShowing == true
            ) {
                mChooseClassTypePop?.dismiss()
                fl_shadow.visibility = View.GONE
            }
        }
    }

    // When CommonUtils.isLogout() is true the user goes to LoginActivity instead, and the
    // requested target is not passed along.
    private fun startActionOrLogin(clazz: Class<out Activity>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(this, LoginActivity::class.java)
        } else {
            intent.setClass(this, clazz)
        }
        startActivity(intent)
    }

    private fun startAction(clazz: Class<out Activity>) {
        val intent = Intent()
        intent.setClass(this, clazz)
        startActivity(intent)
    }

    // Menu items take their list index as itemId, so the when-branches below depend on the order
    // of ConstUtils.menuList. menuPicList is read at the same indices and must be at least as
    // long.
    private fun initMenuPop() {
        mMenuPop = ChooseRecordTypePop(this)
        mMenuPop?.setOnItemClickListener(object : ChooseRecordTypePop.OnItemClickedListener {
            override fun itemClicked(itemBean: ChooseCourseItemBean) {
                // Ids 0 to 3 open screens (0, 2 and 3 need login); id 4 only logs an event, and
                // any other id does nothing but close the menu.
                when (itemBean.itemId) {
                    0 -> {
                        MobclickAgent.onEvent(this@ClassPackageActivity, "11H")
                        startActionOrLogin(QRScanActivity::class.java)
                    }
                    1 -> {
                        //服务与帮助
                        MobclickAgent.onEvent(this@ClassPackageActivity, "11I")
                        startAction(ServiceActivity::class.java)
                    }
                    2 -> {
                        //我的消息
                        MobclickAgent.onEvent(this@ClassPackageActivity, "11J")
                        startActionOrLogin(MyMessageActivity::class.java)
                    }
                    3 -> {
                        MobclickAgent.onEvent(this@ClassPackageActivity, "11K")
                        startActionOrLogin(MyCourseActivity::class.java)
                    }
                    4 -> {
                        MobclickAgent.onEvent(this@ClassPackageActivity, "11L")
                    }
                }
                // The menu is closed after every item click, whichever branch ran.
                mMenuPop?.dismiss()
            }
        })

        val list = ArrayList<ChooseCourseItemBean>()
        ConstUtils.menuList.forEachIndexed { i, s ->
            val bean = ChooseCourseItemBean()
            bean.itemId = i
            bean.itemName = s
            bean.picId = ConstUtils.menuPicList[i]
            list.add(bean)
        }
        mMenuPop?.itemAdapter?.mDataSource = list

    }

    private fun initTabTitle() {
        //tab初始设置
        tl_class_type.tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(tl_class_type, 0, 0)
    }

    private fun initData() {
        // Interest is read before the data requests, because both initAreaData and initTypeData
        // read mHasInterest.
        mUserInterest = SpUtils.getUserInterest()
        mUserInterestArea = SpUtils.getUserInterestArea()
        mHasInterest =
            mUserInterest[0] != 0 && mUserInterest[1] != 0 && mUserInterest[2] != 0

        mClassListAdapter = ClassPackageListAdapter(this, false)
        mClassListAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bean = mClassListAdapter?.getData(position)
                if (bean != null) {
                    MobclickAgent.onEvent(
                        this@ClassPackageActivity, "11F", mutableMapOf(
                            "id" to bean.id.toString(),
                            "name" to bean.name
                        )
                    )

                    // Packages with type 3 open the set screen; every other type opens the details
                    // screen, in both cases by package id.
                    if (bean.type == 3) {
                        ClassPackageSetActivity.startAction(this@ClassPackageActivity, bean.id)
                    } else {
                        ClassPackageDetailsActivity.startAction(this@ClassPackageActivity, bean.id)
                    }
                }
            }

        })

        // Startup chain: the class list is filled locally, then getAreaData reads the cache and,
        // only on success, calls getTypeData. Its tabs trigger the first list load, so with no
        // cached areas no tabs or list are loaded.
        getClassData()
        getAreaData()
    }

    /**
     * 从缓存中得到地区数据
     */
    private fun getAreaData() {
        val areaBean =
            CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)
        // Both provinces and cities must be cached; otherwise only the network error tip is shown.
        if (areaBean?.mProvinces != null && areaBean.mCities != null) {

            // Only the labels and ids are set here; the check marks come from initAreaData, which
            // reads mUserInterest directly.
            if (mHasInterest) {    //如果有兴趣信息,初始化兴趣地区
                mCurrentAreaId = mUserInterest[1]
                mCurrentArea = mUserInterestArea[0]
                mCurrentAreaSubId = mUserInterest[2]
                mCurrentAreaSub = mUserInterestArea[1]
            }
            mChooseClassTypePop?.areaItemAdapter?.setData(initAreaData(areaBean))
            // Types are requested only after the area adapter is filled, so the first list request
            // already carries the interest area ids.
            getTypeData()
        } else {
            CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
        }
    }

    /**
     * 得到课程属性数据
     */
    private fun getClassData() {
        // Fixed class-attribute choices: ids 0, 1 and 2, with "全部" (id 0) checked to match the
        // default mCurrentClass.
        val data = ArrayList<ChooseCourseItemBean>()
        val allClassItem = ChooseCourseItemBean()
        allClassItem.itemName = "全部"
        allClassItem.itemId = 0
        allClassItem.isChecked = true
        val writtenClassItem = ChooseCourseItemBean()
        writtenClassItem.itemName = "笔试班"
        writtenClassItem.itemId = 1
        writtenClassItem.isChecked = false
        val interviewClassItem = ChooseCourseItemBean()
        interviewClassItem.itemName = "面试班"
        interviewClassItem.itemId = 2
        interviewClassItem.isChecked = false
        data.add(allClassItem)
        data.add(writtenClassItem)
        data.add(interviewClassItem)
        mChooseClassTypePop?.classItemAdapter?.dataSource = data
    }

    /**
     * 从网络得到课程类型，第一层
     */
    private fun getTypeData() {
        // Requests the type list with parentId -1. initTypeData then keeps only entries whose
        // parentId is 0 as tabs.
        getSimplePostRequest(Address.GET_CLASS_TYPE_LIST, "parentId", -1)
            .execute(object :
                SimpleJsonCallback<PublicBean<List<ClassTypeBean>>,
                        ClassPackageActivity>(this@ClassPackageActivity) {
                override fun onResult(result: PublicBean<List<ClassTypeBean>>) {
                    // A failed, null or empty result shows the error tip and creates no tabs, so
                    // no list request follows.
                    if (result.success && result.entity != null && !result.entity.isEmpty()) {
                        initTypeData(result.entity)
                    } else {
                        CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
                    }
                }
            })
    }

    private fun initTypeData(entity: List<ClassTypeBean>) {
        if (entity.isEmpty()) {
            return
        }
        mIsChooseInterest = false
        mClassTypes.clear()
        val bean = ChooseCourseItemBean()
        bean.itemName = "全部"
        bean.itemId = 0
        bean.isChecked = true
        mClassTypes.add(bean)
        // TabLayout selects the first tab added to an empty layout, so "全部" at index 0 is already
        // selected when the listener is attached below.
        tl_class_type.addTab(tl_class_type.newTab().apply { text = bean.itemName })
        entity.forEach {
            //只取第一层课程类型作为tab
            val itemBean = ChooseCourseItemBean()
            itemBean.itemName = it.typeName
            itemBean.itemId = it.id
            itemBean.isChecked = false
            // Types with a nonzero parentId are built but dropped, so only first-level types
            // become tabs and mClassTypes entries.
            if (it.parentId == 0) {
                mClassTypes.add(itemBean)
                tl_class_type.addTab(tl_class_type.newTab().apply { text = itemBean.itemName })
            }
        }
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab sends no request.
        tl_class_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshDataByTab(tab)
            }

        })


        if (mHasInterest) {    //存在兴趣设置的话
            // The interest is matched to a tab by name, not by id. Example: interest type id 7
            // resolves to a name, and that name must equal a tab's text.
            val interestName = CommonUtils.getUserInterestName(mUserInterest[0])
            val model = mClassTypes.firstOrNull { TextUtils.equals(it.itemName, interestName) }
            if (model == null) {   //没找到
                // Tab 0 is already selected, so select() would only fire onTabReselected;
                // refreshDataByTab is called directly to load the list.
                tl_class_type.getTabAt(0)?.select()
                refreshDataByTab(tl_class_type.getTabAt(0))
            } else {
                if (model.itemId != null) {
                    mCurrentTypeId = model.itemId ?: 0
                    mCurrentType = model.itemName ?: "全部"
                    mCurrentPage = 1
                    // Selecting the matching tab fires onTabSelected when that tab is not the one
                    // already selected; refreshDataByTab then resets the page and loads.
                    for (i in 0..tl_class_type.tabCount) {
                        if (TextUtils.equals(
                                mCurrentType,
                                tl_class_type.getTabAt(i)?.text
                            )
                        ) {
                            tl_class_type.getTabAt(i)?.select()
                            break
                        }
                    }
                }
            }
        } else {
            tl_class_type.getTabAt(0)?.select()
            refreshDataByTab(tl_class_type.getTabAt(0))
        }
    }

    // Maps a tab to its mClassTypes entry by text and loads page 1. A null tab or a tab with no
    // matching entry sends nothing.
    private fun refreshDataByTab(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        val model = mClassTypes.firstOrNull {
            TextUtils.equals(it.itemName, tab.text)
        } ?: return
        mCurrentTypeId = model.itemId ?: -1
        mCurrentType = model.itemName ?: "全部"
        MobclickAgent.onEvent(
            this@ClassPackageActivity,
            "11C", mutableMapOf("type" to mCurrentType)
        )
        mCurrentPage = 1
        getClassPackageData()
    }

    /**
     * 初始化地区数据
     */
    private fun initAreaData(areaCache: LocationListCacheBean): ArrayList<ChooseClassItemBean> {
        // Builds the two-level area list: "全部" first, then each province with a sub list that
        // starts with "全部" (id 0). With an interest, only the interest province and city are
        // checked; without one, only the "全部" entries are.
        val data = ArrayList<ChooseClassItemBean>()
        val bean = ChooseClassItemBean()
        bean.itemName = "全部"
        bean.itemId = 0
        bean.isChecked = !mHasInterest
        data.add(bean)
        areaCache.mProvinces?.forEachIndexed { index, provinceBean ->//一级地区
            val provinceAreaBean = ChooseClassItemBean()
            provinceAreaBean.itemName = provinceBean.areaName
            provinceAreaBean.itemId = provinceBean.id
            provinceAreaBean.isChecked =
                mHasInterest && provinceAreaBean.itemId == mUserInterest[1]
            val subList = ArrayList<ChooseClassItemBean>()
            val subBean = ChooseClassItemBean()
            subBean.itemName = "全部"
            subBean.itemId = 0
            subBean.isChecked = !mHasInterest
            subList.add(subBean)
            // Cities are looked up by the province's index, so mCities must be parallel to
            // mProvinces with one city list per province.
            areaCache.mCities?.get(index)?.forEach {//对应二级地区
                val areaBean = ChooseClassItemBean()
                areaBean.itemName = it.areaName
                areaBean.itemId = it.id
                areaBean.isChecked =
                    mHasInterest && areaBean.itemId == mUserInterest[2]
                subList.add(areaBean)
            }
            provinceAreaBean.subList = subList
            if (provinceAreaBean.isChecked) {   //只要是一级地区为选中状态，即加载对应二级地区信息
                // Side effect: the checked province's cities are pushed straight into the sub-area
                // adapter, so the interest city shows without a click.
                mChooseClassTypePop?.areaSubItemAdapter?.setData(provinceAreaBean.subList)
            }
            data.add(provinceAreaBean)
        }
        return data
    }

    /**
     * 从网络得到课程包数据，进行刷新
     */
    private fun getClassPackageData() {
        // Sends every filter at once. Example: the interview class (2), type 5, all areas, second
        // page sends type=2, kcType=5, provinceId=0, cityId=0, pageSize=10, currentPage=2.
        getSimplePostRequest(
            Address.GET_CLASS_PACKAGE_LIST,
            "type", mCurrentClass,
            "kcType", mCurrentTypeId,
            "provinceId", mCurrentAreaId,
            "cityId", mCurrentAreaSubId,
            "pageSize", ITEM_SIZE_OFFSET, "currentPage", mCurrentPage
        ).execute(object :
            SimpleJsonCallback<PublicBean<ClassPackageListBean>,
                    ClassPackageActivity>(this@ClassPackageActivity) {
            override fun onResult(result: PublicBean<ClassPackageListBean>) {
                initClassData(result)
            }

            // On request error, stops the load-more footer and keeps the rows already shown.
            override fun afterError() {
                rv_offline_class.onFinishLoading(false, false)
            }

            // Clears the pull-to-refresh indicator from this final callback.
            override fun afterAll() {
                rv_offline_class.setOnRefreshComplete()
            }
        })
    }

    private fun initClassData(result: PublicBean<ClassPackageListBean>?) {
        // A failed or null result stops loading and leaves the current rows as they are.
        if (result?.success != true || result.entity == null) {
            rv_offline_class.onFinishLoading(false, false)
            return
        }

        // An empty page clears the list only on page 1, so the empty view shows. On later pages
        // the existing rows stay and mCurrentPage keeps its incremented value.
        if (result.entity.classPackagePageList == null || result.entity.classPackagePageList.isEmpty()) {
            if (mCurrentPage == 1) {
                mClassListAdapter?.clearData()
                // The adapter is attached here too, so an empty first result still shows the empty
                // view.
                if (!mIsAdapterAttachToRv) {
                    rv_offline_class.setAdapter(mClassListAdapter)
                    mIsAdapterAttachToRv = true
                }
            }
            rv_offline_class.onFinishLoading(false, false)
            return
        } else {
            if (mCurrentPage == 1) {
                // Page 1 replaces the rows and later pages append. Example: 10 rows on page 1 plus
                // 4 on page 2 gives 14 rows.
                mClassListAdapter?.setData(result.entity.classPackagePageList)
                if (!mIsAdapterAttachToRv) {
                    rv_offline_class.setAdapter(mClassListAdapter)
                    mIsAdapterAttachToRv = true
                }
            } else {
                mClassListAdapter?.appendData(result.entity.classPackagePageList)
            }
            // true marks that rows were loaded, unlike the false passed on empty or failed
            // results.
            rv_offline_class.onFinishLoading(true, false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing the filter pop on pause also fires onDismiss, which may send a list request.
        closePop()
    }

    // Public so it can be called from outside the activity. It closes both pops, and closing the
    // filter pop runs its onDismiss.
    fun closePop() {
        showPopUpWindow(false)
        mMenuPop?.dismiss()
    }
}
