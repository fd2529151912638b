/*
 * Runs the course browsing screen: it loads course categories and areas from the server, shows
 * them as two rows of tabs plus a filter popup for area and price, and lists matching courses page
 * by page in a pull-to-refresh list. The main category, subcategory, area, price and page number
 * are kept in fields, and queryCourseData turns them into one request. Startup is chained: the
 * type request's callback starts the area request, and that callback builds the areas before the
 * tabs, so any saved interest area is set before the first course query. Tab selection, popup
 * dismissal, refresh and load-more all reach queryCourseData by changing the page and filter
 * fields first.
 */
package com.cylavia.module.course.activity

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
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.CourseTypeBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VideoAreaBean
import com.cylavia.module.mine.activity.MyCourseActivity
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.offlineclass.activity.QRScanActivity
import com.cylavia.module.offlineclass.activity.ServiceActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.ChooseCourseTypePop
import com.cylavia.view.ChooseRecordTypePop
import kotlinx.android.synthetic.main.activity_course.*

/**
 * 选课
 */
class CourseActivity : BaseActivity() {
    // Sent as pageSize on every course list request, so each page asks for 10 courses.
    private val ITEM_SIZE_OFFSET = 10

    private var mMenuPop: ChooseRecordTypePop? = null
    private var mChooseCourseTypePop: ChooseCourseTypePop? = null
    private var mCourseListAdapter: CourseListAdapter? = null
    // Set once the adapter has been given to the list, so later first-page results reuse the
    // adapter instead of attaching it again.
    private var mIsAdapterAttachToRv: Boolean = false
    private var mCourseTypes: ArrayList<ChooseCourseItemBean> = ArrayList()
    // True only when all three saved interest values are non-zero; it decides whether the saved
    // type and area preselect the filters.
    private var mHasInterest: Boolean = false
    private var mIsChooseInterest: Boolean = false
    // -1 is the "全部" category; it is still sent as subjectId, unlike the subcategory and area,
    // which are left out when unfiltered.
    private var mCurrentType: Int = -1//主分类
    private var mCurrentTypeName: String = "全部"
    private var mCurrentSubType: Int = -1//子分类
    private var mCurrentSubTypeName: String = "全部"
    // Null means no area filter, so provinceId is left out of the request.
    private var mCurrentArea: Int? = null//地区
    private var mCurrentAreaName: String = "全部"
    // Holds the chosen price item's itemId, sent as sortPrice; 0 is the "全部" entry.
    private var mCurrentPrice: Long = 0//价格区间
    private var mCurrentPriceName: String = "全部"
    // Starts at 1 and goes up by one per load-more. Every filter change sets it back to 1, which
    // makes the next result replace the list instead of appending to it.
    private var mCurrentPage: Int = 1
    // Only index 0, compared against category ids, is read in this class; index 0 of the area
    // array is matched against area names.
    private var mUserInterest = intArrayOf(0, 0, 0)
    private var mUserInterestArea = Array(2) { "" }

    // initView must run first because it creates the filter popup, which queryPriceData and the
    // area loading fill in.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        initView()
        initData()
    }

    // Loads the saved interests, builds the list adapter, resets every filter to its default and
    // starts the server requests that lead to the first course query.
    private fun initData() {
        mUserInterest = SpUtils.getUserInterest()
        mUserInterestArea = SpUtils.getUserInterestArea()
        // For example, saved interests [3, 5, 0] give false, so neither the saved type nor the
        // saved area is preselected.
        mHasInterest = mUserInterest[0] != 0 && mUserInterest[1] != 0 && mUserInterest[2] != 0
        mCourseListAdapter = CourseListAdapter(this, false, false)
        mCourseListAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val listData = mCourseListAdapter?.getData(position)
                listData?.let {
                    val param = HashMap<String, String>()

                    param["id"] = listData.id.toString()
                    param["name"] = listData.name
                    MobclickAgent.onEvent(this@CourseActivity, "7F", param)
                    // A course whose sellType is exactly "PACKAGE" opens the package details
                    // screen. Any other value, including null, opens the single course details
                    // screen.
                    if (TextUtils.equals("PACKAGE", listData.sellType)) {
                        CoursePackageDetailsActivity.startAction(this@CourseActivity, listData.id!!)
                    } else {
                        CourseDetailsActivity.startAction(this@CourseActivity, listData.id!!)
                    }
                }
            }

        })
        // The defaults are set again before the requests start, so the tab and area callbacks
        // begin from "全部" with page 1.
        mCurrentType = -1
        mCurrentTypeName = "全部"
        mCurrentSubType = -1
        mCurrentSubTypeName = "全部"
        mCurrentArea = null
        mCurrentAreaName = "全部"
        mCurrentPrice = 0
        mCurrentPriceName = "全部"
        mCurrentPage = 1
        // Only starts the chain: the course list is requested later, after the type and area
        // responses have arrived and a tab is selected.
        queryTypeData()
        queryPriceData()
    }

    private fun initView() {
        MobclickAgent.onEvent(this, "7B")
        iv_back.setOnClickListener { onBackPressed() }
        initMenuPop()
        iv_menu.setOnClickListener {
            // Toggles the menu: a tap dismisses it when it is showing and drops it below the menu
            // icon otherwise.
            if (mMenuPop != null && mMenuPop?.isShowing!!) {
                mMenuPop?.dismiss()
            } else {
                mMenuPop?.showAsDropDown(iv_menu)
            }
        }
        search_container.setOnClickListener {
            startActivity(Intent(this, CourseSearchActivity::class.java))
        }
        initTabTitle()
        fl_shadow.setOnClickListener {
            showPopUpWindow(false)
        }
        ll_choose_type_container.setOnClickListener {
            if (mChooseCourseTypePop != null && mChooseCourseTypePop?.isShowing!!) {
                showPopUpWindow(false)
            } else {
                showPopUpWindow(true)
            }
        }
        // Created here, before initData, because the price and area lists and their click handlers
        // are attached to this instance.
        mChooseCourseTypePop = ChooseCourseTypePop(this)
        mChooseCourseTypePop?.setOnShowOrDismissListener(object : ChooseCourseTypePop.OnShowOrDismissListener {
            override fun onShow() {
                tv_choose_type.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                iv_choose_type_arrow.setImageResource(R.mipmap.arrow_gray_up)
            }

            // A dismiss re-queries courses when the page was reset to 1, which is how price and
            // area choices take effect, because their click handlers only store the value and
            // reset the page.
            override fun onDismiss() {
                tv_choose_type.setTextColor(CommonUtils.getColor(R.color.TextLite))
                iv_choose_type_arrow.setImageResource(R.mipmap.arrow_gray_down)
                if (mCurrentPage == 1) queryCourseData()
            }
        })
        mChooseCourseTypePop?.setOnItemClickListener(object : ChooseCourseTypePop.OnPriceItemClickedListener {
            override fun priceItemClicked(itemBean: ChooseCourseItemBean) {
                // A price item with a null itemId is ignored, so it changes neither the filter nor
                // the checkmarks.
                itemBean.itemId?.let {
                    mCurrentPrice = it.toLong()
                    mCurrentPriceName = itemBean.itemName ?: "全部"
                    val param = HashMap<String, String>()
                    param["price"] = mCurrentPriceName
                    MobclickAgent.onEvent(this@CourseActivity, "7E", param)
                    // Leaves exactly one price entry checked, matched by itemId, before the list
                    // is redrawn.
                    mChooseCourseTypePop?.getPriceItemAdapter()?.dataSource?.forEach { it1 ->
                        it1.checked = it1.itemId == itemBean.itemId
                    }
                    mChooseCourseTypePop?.getPriceItemAdapter()?.notifyDataSetChanged()
                    mCurrentPage = 1
                }
            }
        }, object : ChooseCourseTypePop.OnAreaItemClickedListener {
            override fun areaItemClicked(itemBean: ChooseCourseItemBean) {
                mCurrentArea = itemBean.itemId.takeIf { it != 0 } // "全部" has itemId 0
                mCurrentAreaName = itemBean.itemName ?: "全部"
                val param = HashMap<String, String>()
                param["area"] = mCurrentAreaName
                MobclickAgent.onEvent(this@CourseActivity, "7D", param)
                mChooseCourseTypePop?.getAreaItemAdapter()?.dataSource?.forEach { it1 ->
                    it1.checked = it1.itemId == itemBean.itemId
                }
                mChooseCourseTypePop?.getAreaItemAdapter()?.notifyDataSetChanged()
                mCurrentPage = 1
            }
        }, object : ChooseCourseTypePop.OnBottomClickedListener {
            override fun onSubmitClicked() {
                showPopUpWindow(false)
            }

            // Resets the main category, area, price and page. The subcategory fields are left as
            // they are, but selecting the "全部" tab rebuilds the subcategory tabs and resets them
            // to their own "全部".
            override fun onResetClicked() {
                mCurrentType = -1
                mCurrentTypeName = "全部"
                mCurrentArea = null
                mCurrentAreaName = "全部"
                mCurrentPrice = 0
                mCurrentPriceName = "全部"
                mCurrentPage = 1
                // Selects every tab whose text equals "全部". If that tab was not selected yet, the
                // tab listener runs refreshCourseByTab, which also starts a query through the
                // subcategory tabs.
                if (tl_course_type.tabCount >= 0) {
                    for (tab in 0..tl_course_type.tabCount) {
                        if (TextUtils.equals(mCurrentTypeName, tl_course_type.getTabAt(tab)?.text)) {
                            tl_course_type.getTabAt(tab)?.select()
                        }
                    }
                }
                // Puts the checkmark back on the id-0 "全部" entry in both the area and price lists.
                mChooseCourseTypePop?.getAreaItemAdapter()?.dataSource?.forEach { it ->
                    it.checked = it.itemId == 0
                }
                mChooseCourseTypePop?.getAreaItemAdapter()?.notifyDataSetChanged()
                mChooseCourseTypePop?.getPriceItemAdapter()?.dataSource?.forEach { it ->
                    it.checked = it.itemId == 0
                }
                mChooseCourseTypePop?.getPriceItemAdapter()?.notifyDataSetChanged()
                // Dismissing with the page at 1 makes onDismiss run queryCourseData with the
                // cleared filters.
                showPopUpWindow(false)
            }
        })
        rv_course.setSwipeEnable(true)
        val loadMoreView = DefaultLoadMoreView(this, rv_course.recyclerView)
        loadMoreView.loadmoreString = "正在加载"
        loadMoreView.loadMorePadding = 200
        rv_course.setLoadMoreFooter(loadMoreView)
        // Load-more asks for the next page with the current filters; initVodData appends it
        // because the page is no longer 1.
        rv_course.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                mCurrentPage++
                queryCourseData()
            }
        })
        // Pull-to-refresh reloads from page 1, so the result replaces the current list.
        rv_course.setOnRefreshListener {
            mCurrentPage = 1
            queryCourseData()
        }
        rv_course.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Any scroll while a refresh is still running ends the refresh indicator; the
                // other two scroll callbacks do nothing.
                if (rv_course.isRefreshing) {
                    rv_course.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }
        })
        rv_course.setLayoutManager(LinearLayoutManager(this))
        // The empty view is inflated with the list as parent but not attached, and the list shows
        // it when it has no items.
        rv_course.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, rv_course, false))
    }

    // Builds the top-right menu: item i of the menu name list becomes itemId i, with the picture
    // at the same index in the picture list.
    private fun initMenuPop() {
        mMenuPop = ChooseRecordTypePop(this)
        mMenuPop?.setOnItemClickListener(object : ChooseRecordTypePop.OnItemClickedListener {
            override fun itemClicked(itemBean: ChooseCourseItemBean) {
                // Items 0, 2 and 3 need a login and go through startActionOrLogin; item 1 opens
                // its screen directly; item 4 only logs an event. The menu is dismissed after any
                // item, including unmatched ids.
                when (itemBean.itemId) {
                    0 -> {
                        MobclickAgent.onEvent(this@CourseActivity, "7H")
                        startActionOrLogin(QRScanActivity::class.java)
                    }
                    1 -> {
                        MobclickAgent.onEvent(this@CourseActivity, "7I")
                        startAction(ServiceActivity::class.java)
                    }
                    2 -> {
                        MobclickAgent.onEvent(this@CourseActivity, "7J")
                        startActionOrLogin(MyMessageActivity::class.java)
                    }
                    3 -> {
                        MobclickAgent.onEvent(this@CourseActivity, "7K")
                        startActionOrLogin(MyCourseActivity::class.java)
                    }
                    4 -> {
                        MobclickAgent.onEvent(this@CourseActivity, "7L")
                    }
                }
                mMenuPop?.dismiss()
            }
        })
        val list: ArrayList<ChooseCourseItemBean> = ArrayList()
        ConstUtils.menuList.forEachIndexed { index, s ->
            val bean1 = ChooseCourseItemBean()
            bean1.itemId = index
            bean1.itemName = s
            bean1.picId = ConstUtils.menuPicList[index]
            list.add(bean1)
        }
        mMenuPop?.itemAdapter?.mDataSource = list
    }

    // When CommonUtils reports the user as logged out, the login screen opens instead of the
    // requested one; otherwise the given activity starts with an empty intent.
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

    // Both tab rows scroll sideways, and the same setIndicator call with zero values is applied to
    // each.
    private fun initTabTitle() {
        tl_course_type.tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(tl_course_type, 0, 0)
        tl_sub_course_type.tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(tl_sub_course_type, 0, 0)
    }

    // Used for the saved interest type: it stores the category and page 1, then selects the first
    // tab whose text equals the category name and stops. That selection runs refreshCourseByTab
    // through the tab listener, which starts the query.
    private fun changeCourseType(itemBean: ChooseCourseItemBean) {
        itemBean.itemId?.let {
            mCurrentType = it
            mCurrentTypeName = itemBean.itemName ?: "全部"
            val param = HashMap<String, String>()
            param["type"] = mCurrentTypeName
            MobclickAgent.onEvent(this@CourseActivity, "7C", param)
            mCurrentPage = 1
            if (tl_course_type.tabCount >= 0) {
                for (tab in 0..tl_course_type.tabCount) {
                    if (TextUtils.equals(mCurrentTypeName, tl_course_type.getTabAt(tab)?.text)) {
                        tl_course_type.getTabAt(tab)?.select()
                        return
                    }
                }
            }
        }
    }

    // Showing drops the filter popup below the divider and shows the shadow overlay. Hiding does
    // nothing unless the popup is showing, and then also hides the overlay.
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mChooseCourseTypePop?.showAsDropDown(iv_course_type_divider)
            fl_shadow.visibility = View.VISIBLE
        } else if (mChooseCourseTypePop != null && mChooseCourseTypePop?.isShowing!!) {
            mChooseCourseTypePop?.dismiss()
            fl_shadow.visibility = View.GONE
        }
    }

    // Receives the category response and holds it until the area response arrives, so areas are
    // set up, and any saved area is stored in mCurrentArea, before initTypeData selects a tab and
    // triggers the first query.
    private fun queryAreaData(result: PublicBean<CourseTypeBean>) {
        getSimplePostRequest(Address.QUERY_VIDEO_AREA)
                .execute(object : SimpleJsonCallback<PublicBean<List<VideoAreaBean>>, CourseActivity>(this, false, null, null, null) {
                    override fun onResult(res: PublicBean<List<VideoAreaBean>>) {
                        initAreaData(res)
                        initTypeData(result)
                    }

                })
    }

    // Turns the area response into popup items with a "全部" entry at index 0. A null or empty
    // response leaves the area list unchanged.
    private fun initAreaData(res: PublicBean<List<VideoAreaBean>>?) {
        var hasInterest = false
        res?.let {
            val entity = it.entity
            if (entity != null && entity.isNotEmpty()) {
                val list: ArrayList<ChooseCourseItemBean> = ArrayList()
                entity.forEach { it1 ->
                    val bean1 = ChooseCourseItemBean()
                    bean1.itemName = it1.name
                    bean1.itemId = it1.id
                    var isChecked = false
                    if (mHasInterest) {
                        // The area is preselected when the saved area text contains its name. If
                        // several names match, all are checked and mCurrentArea keeps the last
                        // one.
                        if (mUserInterestArea[0].contains(it1.name)) {
                            isChecked = true
                            hasInterest = true
                            mCurrentArea = bean1.itemId
                            mCurrentAreaName = bean1.itemName ?: "全部"
                        }
                    }
                    bean1.checked = isChecked
                    list.add(bean1)
                }
                // The "全部" entry is checked only when no area matched the saved interest.
                val bean1 = ChooseCourseItemBean()
                bean1.itemName = "全部"
                bean1.itemId = 0
                bean1.checked = !hasInterest
                list.add(0, bean1)
                mChooseCourseTypePop?.getAreaItemAdapter()?.dataSource = list
            }
        }
    }

    // Fills the price list with fixed entries; each itemId, not the label, is what
    // priceItemClicked stores and queryCourseData sends as sortPrice.
    private fun queryPriceData() {
        val list: ArrayList<ChooseCourseItemBean> = ArrayList()
        val bean1 = ChooseCourseItemBean()
        bean1.itemName = "全部"
        bean1.itemId = 0
        bean1.checked = true
        list.add(bean1)
        val bean2 = ChooseCourseItemBean()
        bean2.itemName = "免费"
        bean2.itemId = 7
        bean2.checked = false
        list.add(bean2)
        val bean3 = ChooseCourseItemBean()
        bean3.itemName = "0~10"
        bean3.itemId = 4
        bean3.checked = false
        list.add(bean3)
        val bean4 = ChooseCourseItemBean()
        bean4.itemName = "10~500"
        bean4.itemId = 5
        bean4.checked = false
        list.add(bean4)
        val bean5 = ChooseCourseItemBean()
        bean5.itemName = "500以上"
        bean5.itemId = 6
        bean5.checked = false
        list.add(bean5)
        mChooseCourseTypePop?.getPriceItemAdapter()?.dataSource = list
    }

    // Requests the top-level categories with parentId 0; the response goes on to the area request
    // instead of being used right away.
    private fun queryTypeData() {
        getSimplePostRequest(Address.QUERY_COURSE_TYPE, "parentId", 0)
                .execute(object : SimpleJsonCallback<PublicBean<CourseTypeBean>, CourseActivity>(this, false, null, null, null) {
                    override fun onResult(res: PublicBean<CourseTypeBean>) {
                        queryAreaData(res)
                    }
                })
    }

    // Builds mCourseTypes and the main tab row from the subject list, attaches both tab listeners
    // and then selects a starting tab. Nothing happens when the subject list is null or empty.
    private fun initTypeData(res: PublicBean<CourseTypeBean>) {
        val entity = res.entity
        val subjectList = entity?.subjectList
        subjectList?.let {
            if (it.isNotEmpty()) {
                mIsChooseInterest = false
                mCourseTypes.clear()
                // The leading "全部" category uses id -1 and has a single "全部" subcategory, so
                // choosing it sends subjectId -1 and no subjectIdSecond.
                val parent = ChooseCourseItemBean()
                parent.itemName = "全部"
                parent.itemId = -1
                parent.checked = true
                val bean2 = ChooseCourseItemBean()
                bean2.itemName = "全部"
                bean2.itemId = -1
                bean2.checked = true
                parent.subCourseItems.add(bean2)
                mCourseTypes.add(parent)
                tl_course_type.addTab(tl_course_type.newTab().setText(parent.itemName))
                it.forEach { it1 ->
                    val partent1 = ChooseCourseItemBean()
                    partent1.itemName = it1.subjectName
                    partent1.itemId = it1.subjectId
                    partent1.checked = false
                    partent1.subCourseItems.clear()
                    // Each category's subcategories start with a "全部" entry of id -1, followed by
                    // the server's child subjects in order.
                    val bean1 = ChooseCourseItemBean()
                    bean1.itemName = "全部"
                    bean1.itemId = -1
                    bean1.checked = true
                    partent1.subCourseItems.add(bean1)
                    val childSubjectList = it1.childSubjectList
                    if (childSubjectList.isNotEmpty()) {
                        childSubjectList.forEach { it2 ->
                            val bean = ChooseCourseItemBean()
                            bean.itemName = it2.subjectName
                            bean.itemId = it2.subjectId
                            bean.checked = false
                            partent1.subCourseItems.add(bean)
                        }
                    }
                    mCourseTypes.add(partent1)
                    tl_course_type.addTab(tl_course_type.newTab().setText(partent1.itemName))
                }
                // The listeners are attached after the tabs are added. The first added tab is
                // therefore already selected without a callback, and selecting it again only
                // counts as a reselect, which is why the code below calls refreshCourseByTab
                // itself.
                tl_course_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        refreshCourseByTab(tab)
                    }
                })
                tl_sub_course_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    // Finds the category by the text of the selected main tab, then the
                    // subcategory by this tab's text; a match stores the subcategory, resets to
                    // page 1 and queries. Both lookups match by display name, so duplicate names
                    // resolve to the first category found.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        mCourseTypes.find { courseType ->
                            TextUtils.equals(courseType.itemName, tl_course_type.getTabAt(tl_course_type.selectedTabPosition)?.text)
                        }?.let { courseType ->
                            courseType.subCourseItems.forEach {
                                if (TextUtils.equals(it.itemName, tab.text)) {
                                    it.checked = true
                                    mCurrentSubType = it.itemId ?: -1
                                    mCurrentSubTypeName = it.itemName ?: "全部"
                                    mCurrentPage = 1
                                    queryCourseData()
                                } else {
                                    it.checked = false
                                }
                            }
                        }
                    }
                })
                // With saved interests, a category whose id equals interest index 0 is chosen
                // through changeCourseType, and the function returns there.
                if (mHasInterest) {
                    var hasSame = false
                    mCourseTypes.forEach { it1 ->
                        if (it1.itemId == mUserInterest[0]) {
                            hasSame = true
                            changeCourseType(it1)
                            return
                        }
                    }
                    // When no category id matches the saved interest, the first tab ("全部") is
                    // refreshed by hand, as in the branch without interests.
                    if (!hasSame) {
                        val tab = tl_course_type.getTabAt(0)
                        tab?.select()
                        refreshCourseByTab(tab)
                    }
                } else {
                    val tab = tl_course_type.getTabAt(0)
                    tab?.select()
                    refreshCourseByTab(tab)
                }
            }
        }
    }

    // Finds the category whose name equals the tab text, stores it as the current type, rebuilds
    // the subcategory tabs from its items and logs the choice. It stops at the first match.
    private fun refreshCourseByTab(tab: TabLayout.Tab?) {
        tab?.let { tab1 ->
            mCourseTypes.forEach { it ->
                if (TextUtils.equals(it.itemName, tab1.text)) {
                    it.checked = true
                    mCurrentType = it.itemId ?: -1
                    mCurrentTypeName = it.itemName ?: "全部"
                    // After the row is cleared, adding the first subcategory tab selects it, which
                    // runs the subcategory listener and issues the course query. The select call
                    // below then counts only as a reselect.
                    tl_sub_course_type.removeAllTabs()
                    it.subCourseItems.forEach { it2 ->
                        tl_sub_course_type.addTab(tl_sub_course_type.newTab().setText(it2.itemName))
                    }
                    val param = HashMap<String, String>()
                    param["type"] = mCurrentTypeName
                    MobclickAgent.onEvent(this@CourseActivity, "7C", param)
                    tl_sub_course_type.getTabAt(0)?.select()
                    tl_sub_course_type.smoothScrollTo(0, 0)
                    return
                } else {
                    it.checked = false
                }
            }
        }
    }

    // Builds the request from the filter fields. For example, category 3, subcategory "全部" (-1),
    // no area, price 0 and page 2 send subjectId=3, sortPrice=0, currentPage=2 and pageSize=10,
    // with no subjectIdSecond or provinceId.
    private fun queryCourseData() {
        val map = HashMap<String, String>()
        map["subjectId"] = mCurrentType.toString()
        // Leaves subjectIdSecond out for the -1 "全部" subcategory.
        if (mCurrentSubType >= 0) {
            map["subjectIdSecond"] = mCurrentSubType.toString()
        }
        mCurrentArea?.let {
            map["provinceId"] = it.toString()
        }
        map["sortPrice"] = mCurrentPrice.toString()
        map["currentPage"] = mCurrentPage.toString()
        map["pageSize"] = ITEM_SIZE_OFFSET.toString()
        getSimplePostRequest(Address.QUERY_COURSE_LIST)
                .params(map)
                .execute(object : SimpleJsonCallback<PublicBean<CourseListBean>, CourseActivity>(this, false, null, null, null) {
                    override fun onResult(res: PublicBean<CourseListBean>) {
                        initVodData(res)
                    }

                    // On a failed request the footer finishes with false, the same value an empty
                    // page gets.
                    override fun afterError() {
                        rv_course.onFinishLoading(false, false)
                    }

                    // Runs after success or failure, so the pull-to-refresh indicator always
                    // stops.
                    override fun afterAll() {
                        rv_course.setOnRefreshComplete()
                    }
                })
    }

    // Applies one page of results. Page 1 replaces the list and attaches the adapter the first
    // time, and later pages append. A null response or list counts as empty.
    private fun initVodData(res: PublicBean<CourseListBean>?) {
        var temp = res?.entity?.CourseMergeList
        if (temp == null) temp = ArrayList()
        if (temp.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mCourseListAdapter?.setData(temp)
                if (!mIsAdapterAttachToRv) {
                    rv_course.adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            } else {
                mCourseListAdapter?.appendData(temp)
            }
            // Passes true only when this page returned courses, so loading more continues while
            // pages have data.
            rv_course.onFinishLoading(true, false)
        } else {
            // An empty first page clears the old results so the empty view shows. An empty later
            // page keeps what is already listed.
            if (mCurrentPage == 1) {
                mCourseListAdapter?.clearData()
                if (!mIsAdapterAttachToRv) {
                    rv_course.adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            }
            rv_course.onFinishLoading(false, false)
        }
    }

}
