/*
 * Shows a paged, filterable course list. Course types and areas are fetched from the server in
 * sequence, and prices come from a fixed local list. The chosen type, sub-type, area, price and
 * page live in fields that queryCourseData turns into request parameters. Main type tabs drive a
 * sub-type tab row, and selecting a sub-type tab issues the first-page query; the filter pop only
 * changes fields and leaves the query to its dismiss handler. Pull-to-refresh resets the page to
 * 1, load-more increments it, and initVodData replaces or appends rows depending on whether the
 * page is 1.
 */
package com.cylavia.ui.menu

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.CourseTypeBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VideoAreaBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.CourseSearchActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.ChooseCourseTypePop

/**
 * 在线课程
 */
class OnlineCourseFragment : BaseSupportFragment() {

    /**
     * Filter pop for area and price, created once in initView and shown as a drop-down; its show
     * and dismiss callbacks restyle the header, and its dismiss callback triggers the query.
     */
    private var mChooseCourseTypePop: ChooseCourseTypePop? = null
    /**
     * Adapter for the course rows; built in initData and set on the list only when a first page
     * comes back, tracked by mIsAdapterAttachToRv.
     */
    private var mCourseListAdapter: CourseListAdapter? = null

    /**
     * Sent as pageSize, so each page asks for 10 rows.
     */
    private val ITEM_SIZE_OFFSET = 10
    /**
     * Main subject id sent as subjectId; -1 belongs to the "全部" tab and is what initData and reset
     * restore.
     */
    private var mCurrentType = -1
    /**
     * One entry per main tab, in tab order, each holding its sub-type items with a "全部" item of id
     * -1 first; tabs and entries are matched by their text, not by index.
     */
    private var mCourseTypes = ArrayList<ChooseCourseItemBean>()
    private var mCurrentTypeName = "全部"
    /**
     * A value of -1 keeps subjectIdSecond out of the request.
     */
    private var mCurrentSubType = -1
    private var mCurrentSubTypeName = "全部"
    /**
     * Null sends no provinceId; set from a clicked area item or from the saved interest area.
     */
    private var mCurrentArea: Int? = null
    private var mCurrentAreaName = "全部"
    /**
     * Sent as sortPrice; it is the itemId of the checked price row, 0 for "全部".
     */
    private var mCurrentPrice: Long = 0
    private var mCurrentPriceName = "全部"
    /**
     * 1-based page number. Setting it to 1 is what makes the pop's dismiss re-query and makes
     * initVodData replace rows instead of appending them.
     */
    private var mCurrentPage = 1
    private var mIsAdapterAttachToRv = false

    /**
     * True only when all three saved interest slots are non-zero.
     */
    private var mHasInterest = false
    /**
     * Slot 0 is compared with main type ids in initTypeData.
     */
    private var mUserInterest = intArrayOf(0, 0, 0)
    /**
     * Slot 0 is searched for area names in initAreaData.
     */
    private var mUserInterestArea = arrayOf("", "")
    private var mIsChooseInterest = false
    /**
     * When false, the title bar and search bar are hidden; read from the SINGLE argument,
     * defaulting to true.
     */
    private var single = true

    override fun setContentView(): Any {
        return R.layout.activity_course
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        single = arguments?.getBoolean(SINGLE) ?: true
        if (!single) {
            contentView.findViewById<RelativeLayout>(R.id.rl_title).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.search_container).visibility = View.GONE
        }
        MobclickAgent.onEvent(context, "7B")
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // When preFragment is set, the fragment is popped; otherwise the host activity is
            // finished.
            if (preFragment != null) pop()
            else activity?.finish()
        }
        contentView.findViewById<LinearLayout>(R.id.search_container).setOnClickListener {
            startActivity(Intent(context, CourseSearchActivity::class.java))
        }

        initTabTitle()

        // Tapping the dimmed shadow closes the pop, which through onDismiss may re-query.
        contentView.findViewById<FrameLayout>(R.id.fl_shadow).setOnClickListener { showPopUpWindow(false) }
        // The header toggles the pop open and closed.
        contentView.findViewById<LinearLayout>(R.id.ll_choose_type_container).setOnClickListener {
            if (mChooseCourseTypePop?.isShowing == true) { showPopUpWindow(false)
            } else { showPopUpWindow(true) }
        }
        mChooseCourseTypePop = ChooseCourseTypePop(context)
        mChooseCourseTypePop?.let {
            it.setOnShowOrDismissListener(object : ChooseCourseTypePop.OnShowOrDismissListener{
                // While the pop is open, the shadow shows and the header turns to the main color
                // with an up arrow; onDismiss reverses all three.
                override fun onShow() {
                    contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tv_choose_type).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                    contentView.findViewById<ImageView>(R.id.iv_choose_type_arrow).setImageResource(R.mipmap.arrow_gray_up)
                }
                // Filter changes made inside the pop only update state and reset the page; the
                // course list is re-queried here, once, when the pop closes with the page reset to
                // 1, whether by submit, reset, the shadow or the toggle.
                override fun onDismiss() {
                    contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_choose_type).setTextColor(CommonUtils.getColor(R.color.TextLite))
                    contentView.findViewById<ImageView>(R.id.iv_choose_type_arrow).setImageResource(R.mipmap.arrow_gray_down)
                    if (mCurrentPage == 1) queryCourseData()
                }
            })

            it.setOnItemClickListener(object : ChooseCourseTypePop.OnPriceItemClickedListener {
                /**
                 * 选价格了
                 */
                override fun priceItemClicked(itemBean: ChooseCourseItemBean) {
                    // A price item without an id is ignored and leaves every field unchanged.
                    itemBean.itemId?.let { itemId ->
                        mCurrentPrice = itemId.toLong()
                        mCurrentPriceName = itemBean.itemName?: "全部"
                        val map = HashMap<String, String>()
                        map["price"] = mCurrentPriceName
                        MobclickAgent.onEvent(context, "7E", map)
                        mChooseCourseTypePop?.let {
                            // Only the row whose itemId equals the clicked one stays checked, so
                            // the price list acts as a single choice.
                            it.getPriceItemAdapter()?.dataSource?.let {
                                for (bean in it) {
                                    bean.isChecked = bean.itemId == itemBean.itemId
                                }
                            }
                        }
                        mChooseCourseTypePop?.getPriceItemAdapter()?.notifyDataSetChanged()
                        // Only the page is reset here; the query itself waits for the pop to
                        // close.
                        mCurrentPage = 1
                    }
                }
            }, object : ChooseCourseTypePop.OnAreaItemClickedListener {
                /**
                 * 选地区了
                 */
                override fun areaItemClicked(itemBean: ChooseCourseItemBean) {
                    // itemId 0 here means "全部" and removes the province filter.
                    mCurrentArea = itemBean.itemId.takeIf { it != 0 }
                    mCurrentAreaName = itemBean.itemName?: "全部"

                    val map = HashMap<String, String>()
                    map["area"] = mCurrentAreaName
                    MobclickAgent.onEvent(context, "7D", map)

                    mChooseCourseTypePop?.let {
                        it.getAreaItemAdapter()?.dataSource?.let {
                            for (bean in it) {
                                // Same single-choice marking as for prices; picking "全部" (itemId
                                // 0) checks the row that initAreaData put at index 0.
                                bean.isChecked = bean.itemId == itemBean.itemId
                            }
                        }
                    }
                    mChooseCourseTypePop?.getAreaItemAdapter()?.notifyDataSetChanged()
                    mCurrentPage = 1
                }

            }, object : ChooseCourseTypePop.OnBottomClickedListener {
                override fun onSubmitClicked() {
                    // Submit only closes the pop; the choices are already stored in the fields,
                    // and onDismiss runs the query.
                    showPopUpWindow(false)
                }

                override fun onResetClicked() {
                    // Type, area and price return to their "全部" values, and the page reset lets
                    // the later dismiss run the query.
                    mCurrentType = -1
                    mCurrentTypeName = "全部"
                    mCurrentArea = null
                    mCurrentAreaName = "全部"
                    mCurrentPrice = 0
                    mCurrentPriceName = "全部"
                    mCurrentPage = 1

                    val count = contentView.findViewById<TabLayout>(R.id.tl_course_type).tabCount
                    // Selecting the tab whose text is "全部" makes the main tab listener rebuild the
                    // sub tabs, provided that tab was not already selected.
                    for (i in 0..count) {
                        if (TextUtils.equals(mCurrentTypeName, contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(i)?.text)) {
                            contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(i)?.select()
                        }
                    }

                    mChooseCourseTypePop?.let {
                        it.getAreaItemAdapter()?.dataSource?.let {
                            for (bean in it) {
                                // The "全部" area row is the one with itemId 0.
                                bean.isChecked = bean.itemId == 0
                            }
                        }
                    }
                    mChooseCourseTypePop?.getAreaItemAdapter()?.notifyDataSetChanged()

                    mChooseCourseTypePop?.let {
                        it.getPriceItemAdapter()?.dataSource?.let {
                            for (bean in it) {
                                // Likewise, the "全部" price row has id 0 in queryPriceData.
                                bean.isChecked = bean.itemId?.toInt() == 0
                            }
                        }
                    }
                    mChooseCourseTypePop?.getPriceItemAdapter()?.notifyDataSetChanged()

                    // Closing last means onDismiss sees page 1 and runs one query with the reset
                    // filters.
                    showPopUpWindow(false)
                }
            })
        }


        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setSwipeEnable(true)
        // Footer shown while a next page loads, with the text "正在加载" and a padding of 200.
        val loadMoreView = DefaultLoadMoreView(context, contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        loadMoreView.setLoadMorePadding(200)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setLoadMoreFooter(loadMoreView)
        // Load-more asks for the next page, which initVodData appends because the page is above 1.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setPagingableListener {
            ++mCurrentPage
            queryCourseData()
        }
        // Pull-to-refresh restarts from page 1, so the result replaces the list.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setOnRefreshListener {
            mCurrentPage = 1
            queryCourseData()
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // If the list scrolls while the refresh indicator is still running, that indicator
                // is ended.
                if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).isRefreshing) contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setOnRefreshComplete()
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

        })
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setLayoutManager(LinearLayoutManager(context))
        // The empty view is inflated from view_empty with attachToRoot false and handed to the
        // list.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course), false)
    }

    companion object {
        /**
         * Bundle key for the single flag.
         */
        const val SINGLE = "SINGLE"

        /**
         * Builds the fragment with SINGLE in its arguments; initView reads the flag and treats a
         * missing value as true.
         */
        fun newInstance(single: Boolean): OnlineCourseFragment {
            val fragment = OnlineCourseFragment()
            if (null == fragment.arguments) fragment.arguments = Bundle()
            val bundle = fragment.arguments
            bundle?.apply {
                putBoolean(SINGLE, single)
            }
            return fragment
        }
    }

    override fun initData() {
        // Saved interests are read through SpUtils before the adapter and filters are set up.
        mUserInterest = SpUtils.getUserInterest()
        mUserInterestArea = SpUtils.getUserInterestArea()
        // Example: interest [3, 5, 2] gives true; [3, 0, 2] gives false, so neither a type nor an
        // area is preselected.
        mHasInterest = (mUserInterest[0] != 0 && mUserInterest[1] != 0 && mUserInterest[2] != 0)
        mCourseListAdapter = CourseListAdapter(context, false, false)
        mCourseListAdapter?.let {
            // A row with sellType "PACKAGE" opens the package screen; otherwise a positive
            // ifPlanService opens the plan screen, and any other row opens the plain course
            // details. Each screen is opened with the row's id.
            it.setOnItemClickListener {
                val item = mCourseListAdapter?.getData(it)
                item?.let {
                    val map = HashMap<String, String>()
                    map["id"] = it.id.toString()
                    map["name"] = it.name
                    MobclickAgent.onEvent(context, "7F", map)
                    if (TextUtils.equals("PACKAGE", it.sellType))
                        CoursePackageDetailsActivity.startAction(context, it.id)
                    else if (it.ifPlanService>0) CoursePlanDetailsActivity.startAction(context, it.id)
                    else CourseDetailsActivity.startAction(context, it.id)
                }
            }
        }

        // Filters start at "全部" and page 1 before any server data arrives.
        mCurrentType = -1
        mCurrentTypeName = "全部"
        mCurrentSubType = -1
        mCurrentSubTypeName = "全部"
        mCurrentArea = null
        mCurrentAreaName = "全部"
        mCurrentPrice = 0
        mCurrentPriceName = "全部"
        mCurrentPage = 1

        // Type data loads first and chains into the area request before the types are applied;
        // price rows are local and are set at once, provided the pop already exists, since the
        // safe calls otherwise drop them.
        queryTypeData()
        queryPriceData()
    }

    private fun initTabTitle() {
        // Both tab rows scroll horizontally, so long subject lists fit.
        contentView.findViewById<TabLayout>(R.id.tl_course_type).tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_course_type), 0, 0)

        contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_sub_course_type), 0, 0)
    }

    /**
     * Used for the saved interest type. It records the type, logs it and resets the page, then
     * selects the tab with the same text; when that tab was not already selected, the tab
     * listener's refreshCourseByTab rebuilds the sub tabs.
     */
    private fun changeCourseType(itemBean: ChooseCourseItemBean) {
        itemBean.itemId?.let {
            mCurrentType = it
            mCurrentTypeName = itemBean.itemName?: "全部"
            val map = HashMap<String, String>()
            map["type"] = mCurrentTypeName
            MobclickAgent.onEvent(context, "7C", map)
            mCurrentPage = 1
            for (i in 0..contentView.findViewById<TabLayout>(R.id.tl_course_type).tabCount) {
                if (TextUtils.equals(mCurrentTypeName, contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(i)?.text)) {
                    contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(i)?.select()
                    break
                }
            }
        }
    }

    /**
     * Shows the pop anchored under the type divider, or dismisses it only if it is open.
     */
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mChooseCourseTypePop?.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_course_type_divider))
        } else {
            if (mChooseCourseTypePop?.isShowing == true) {
                mChooseCourseTypePop?.dismiss()
            }
        }
    }

    /**
     * Runs after the type data arrives. Areas are applied before types so that an interest area is
     * already in mCurrentArea when the type setup starts the first course query.
     */
    private fun queryAreaData(typeData: PublicBean<CourseTypeBean>) {
        getSimplePostRequest(Address.QUERY_VIDEO_AREA).execute(object : SimpleJsonCallback<PublicBean<List<VideoAreaBean>>, OnlineCourseFragment>(this, false, null, null, null) {
            override fun onResult(result: PublicBean<List<VideoAreaBean>>) {
                initAreaData(result)
                initTypeData(typeData)
            }
        })
    }

    /**
     * Builds area items in server order with "全部" inserted in front; a missing or empty entity
     * leaves the pop's area list as it was.
     */
    private fun initAreaData(bean: PublicBean<List<VideoAreaBean>>?) {
        var hasChecked = false
        var itemList = ArrayList<ChooseCourseItemBean>()
        bean?.entity?.let {
            if (it.isNotEmpty()) {
                for (areaBean in it) {
                    val itemBean = ChooseCourseItemBean()
                    itemBean.itemName = areaBean.name
                    itemBean.itemId = areaBean.id
                    // preselect the area matching the user's saved interest
                    if (mHasInterest && mUserInterestArea[0].contains(areaBean.name)) {
                        // The match is a substring test on slot 0 of the saved area string; every
                        // matching area is checked, and the last one becomes mCurrentArea.
                        hasChecked = true
                        itemBean.isChecked = true
                        mCurrentArea = itemBean.itemId
                        mCurrentAreaName = itemBean.itemName ?: "全部"
                    } else itemBean.isChecked = false
                    itemList.add(itemBean)
                }
                // The "全部" area has itemId 0, so choosing it leaves mCurrentArea null and no
                // provinceId is sent. It is inserted at index 0 and checked only when no interest
                // area matched.
                val itemBean = ChooseCourseItemBean()
                itemBean.itemName = "全部"
                itemBean.itemId = 0
                itemBean.isChecked = !hasChecked
                itemList.add(0, itemBean)
                mChooseCourseTypePop?.getAreaItemAdapter()?.dataSource = itemList
            }
        }
    }

    /**
     * Price rows are fixed here, and each row's itemId is what goes into mCurrentPrice and then
     * into sortPrice. "全部" (0) starts checked, matching the initial mCurrentPrice of 0.
     */
    private fun queryPriceData() {
        val list = ArrayList<ChooseCourseItemBean>()

        val itemBean0 = ChooseCourseItemBean()
        itemBean0.itemName = "全部"
        itemBean0.itemId = 0
        itemBean0.isChecked = true
        list.add(itemBean0)

        val itemBean7 = ChooseCourseItemBean()
        itemBean7.itemName = "免费"
        itemBean7.itemId = 7
        itemBean7.isChecked = false
        list.add(itemBean7)

        val itemBean1 = ChooseCourseItemBean()
        itemBean1.itemName = "0~10"
        itemBean1.itemId = 4
        itemBean1.isChecked = false
        list.add(itemBean1)

        val itemBean4 = ChooseCourseItemBean()
        itemBean4.itemName = "10~500"
        itemBean4.itemId = 5
        itemBean4.isChecked = false
        list.add(itemBean4)

        val itemBean5 = ChooseCourseItemBean()
        itemBean5.itemName = "500以上"
        itemBean5.itemId = 6
        itemBean5.isChecked = false
        list.add(itemBean5)

        mChooseCourseTypePop?.getPriceItemAdapter()?.dataSource = list
    }

    /**
     * Asks for top-level types with parentId 0; the result is held until the area request finishes
     * and is then passed to initTypeData.
     */
    private fun queryTypeData() = getSimplePostRequest(Address.QUERY_COURSE_TYPE, "parentId", 0)
        .execute(object : SimpleJsonCallback<PublicBean<CourseTypeBean>, OnlineCourseFragment>(this, false, null, null, null) {
            override fun onResult(result: PublicBean<CourseTypeBean>) {
                queryAreaData(result)
            }
        })


    /**
     * Builds mCourseTypes and the main tabs from subjectList: a "全部" type with id -1 comes first,
     * then one type per subject, each with a "全部" sub item (-1) ahead of its child subjects. A
     * missing or empty list changes nothing.
     */
    private fun initTypeData(bean: PublicBean<CourseTypeBean>) {
        bean.entity?.subjectList?.let {
            if (it.isNotEmpty()) {
                mIsChooseInterest = false
                mCourseTypes.clear()
                val itemBean = ChooseCourseItemBean()
                itemBean.itemName = "全部"
                itemBean.itemId = -1
                itemBean.isChecked = true
                val itemBean2 = ChooseCourseItemBean()
                itemBean2.itemName = "全部"
                itemBean2.itemId = -1
                itemBean2.isChecked = true
                itemBean.subCourseItems.add(itemBean2)

                mCourseTypes.add(itemBean)
                contentView.findViewById<TabLayout>(R.id.tl_course_type).addTab(contentView
                    .findViewById<TabLayout>(R.id.tl_course_type).newTab()
                    .setText(itemBean.itemName))
                (it).map {
                    val courseType = ChooseCourseItemBean()
                    courseType.itemName = it.subjectName
                    courseType.itemId = it.subjectId
                    courseType.isChecked = false
                    courseType.subCourseItems.clear()

                    val itemBean2 = ChooseCourseItemBean()
                    itemBean2.itemName = "全部"
                    itemBean2.itemId = -1
                    itemBean2.isChecked = true
                    courseType.subCourseItems.add(itemBean2)

                    if (it.childSubjectList.isNotEmpty()) {
                        it.childSubjectList.map {
                            val course = ChooseCourseItemBean()
                            course.itemName = it.subjectName
                            course.itemId = it.subjectId
                            course.isChecked = false
                            courseType.subCourseItems.add(course)
                        }
                    }
                    mCourseTypes.add(courseType)
                    contentView.findViewById<TabLayout>(R.id.tl_course_type).addTab(contentView
                        .findViewById<TabLayout>(R.id.tl_course_type).newTab()
                        .setText(courseType.itemName))
                }
                // A main tab selection only rebuilds the sub tabs; the course query comes from the
                // sub-tab selection that follows.
                contentView.findViewById<TabLayout>(R.id.tl_course_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        refreshCourseByTab(tab)
                    }
                })

                contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The owning main type is found by the selected main tab's text; the sub
                        // item with this tab's text becomes the sub-type, and page 1 is queried,
                        // while all other sub items are unchecked. Example: the "全部" sub tab gives
                        // -1, so subjectIdSecond is left out.
                        mCourseTypes.filter { TextUtils.equals(it.itemName, contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(contentView.findViewById<TabLayout>(R.id.tl_course_type).selectedTabPosition)?.text) }.firstOrNull()?.let {
                            it.subCourseItems.map {
                                if (TextUtils.equals(it.itemName, tab.text)) {
                                    it.isChecked = true
                                    mCurrentSubType = it.itemId ?: -1
                                    mCurrentSubTypeName = it.itemName?: "全部"
                                    mCurrentPage = 1
                                    queryCourseData()
                                } else it.isChecked = false
                            }
                        }

                    }
                })

                // The interest type is matched by id against slot 0; with no interest or no match,
                // the first tab is used.
                if (mHasInterest) {
                    val interestType = mCourseTypes.filter { it.itemId?.toInt() == mUserInterest[0] }.firstOrNull()
                    if (interestType != null) {
                        changeCourseType(interestType)
                    } else {
                        // If the first tab is already selected, select() only reaches the empty
                        // onTabReselected, so refreshCourseByTab is called directly to build the
                        // sub tabs.
                        val firstTab = contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(0)
                        firstTab?.select()
                        refreshCourseByTab(firstTab)
                    }
                } else {
                    // Same direct call as above, for users without saved interests.
                    val firstTab = contentView.findViewById<TabLayout>(R.id.tl_course_type).getTabAt(0)
                    firstTab?.select()
                    refreshCourseByTab(firstTab)
                }
            }
        }
    }

    /**
     * Finds the type whose name equals the tab text, marks it checked, unchecks the types before
     * it, stores its id (-1 when missing) and name, and rebuilds the sub tab row from its sub
     * items. A null tab returns at once; a text with no match only unchecks the types.
     */
    private fun refreshCourseByTab(tab: TabLayout.Tab?) {
        if (tab == null) return
        for (courseType in mCourseTypes) {
            if (TextUtils.equals(courseType.itemName, tab.text)) {
                courseType.isChecked = true
                mCurrentType = courseType.itemId?.toInt()?: -1
                mCurrentTypeName = courseType.itemName?: "全部"

                contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).removeAllTabs()
                courseType.subCourseItems.map {
                    contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).addTab(
                        contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).newTab().setText(it.itemName)
                    )
                }
                val map = HashMap<String, String>()
                map["type"] = mCurrentTypeName
                MobclickAgent.onEvent(context, "7C", map)
                // Selecting the first sub tab, "全部", leads the sub-tab listener to set
                // mCurrentSubType and query page 1; scrolling back to the start keeps that tab in
                // view.
                contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).getTabAt(0)
                        ?.select()
                contentView.findViewById<TabLayout>(R.id.tl_sub_course_type).smoothScrollTo(0, 0)
                return
            }
            courseType.isChecked = false
        }
    }


    /**
     * Builds the request from the filter fields. Example: type 12, sub-type -1, no area, price 0
     * and page 2 give subjectId=12, sortPrice=0, currentPage=2 and pageSize=10, with no
     * subjectIdSecond or provinceId. Results go to initVodData; afterError ends loading with
     * false, and afterAll stops the refresh indicator.
     */
    fun queryCourseData() {
        val params = HashMap<String, String>()
        params["subjectId"] = mCurrentType.toString()
        if (mCurrentSubType >= 0) params["subjectIdSecond"] = mCurrentSubType.toString()
        mCurrentArea?.let {
            params["provinceId"] = it.toString()
        }
        params["sortPrice"] = mCurrentPrice.toString()
        params["currentPage"] = mCurrentPage.toString()
        params["pageSize"] = ITEM_SIZE_OFFSET.toString()

        getSimplePostRequest(Address.QUERY_COURSE_LIST)
            .params(params)
            .execute(object : SimpleJsonCallback<PublicBean<CourseListBean>, OnlineCourseFragment>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<CourseListBean>) {
                    initVodData(result)

                }

                override fun afterError() {
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).onFinishLoading(false, false)
                }

                override fun afterAll() {
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).setOnRefreshComplete()
                }
            })
    }


    /**
     * A missing entity or list counts as empty. Page 1 replaces the rows, or clears them when
     * empty, and later pages append; onFinishLoading gets true only when rows arrived.
     */
    private fun initVodData(bean: PublicBean<CourseListBean>?) {
        val courseList = bean?.entity?.CourseMergeList ?: arrayListOf()
        if (courseList.isNotEmpty()) {
            if (mCurrentPage == bean!!.entity.page.totalPageSize) {
                contentView.findViewById<TextView>(R.id.tv_no_more).visibility = View.GONE
            } else {
                contentView.findViewById<TextView>(R.id.tv_no_more).visibility = View.GONE
            }

            if (mCurrentPage == 1) {
                mCourseListAdapter?.setData(courseList)
                if (!mIsAdapterAttachToRv) {
                    // The adapter is set on the list only here and at the empty branch below,
                    // once, guarded by mIsAdapterAttachToRv.
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            } else {
                mCourseListAdapter?.appendData(courseList)
            }
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mCourseListAdapter?.clearData()
                if (!mIsAdapterAttachToRv) {
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            }
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_course).onFinishLoading(false, false)
        }
    }
}
