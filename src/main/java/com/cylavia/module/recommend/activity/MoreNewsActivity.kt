/*
 * Shows a paged news list with two top tabs, a scrollable subject TabLayout and an area pop-up,
 * and reloads the list whenever one of these filters changes. Startup runs as a chain: views and
 * listeners are wired first, then initData reads the saved user interest, fills the area pop-up
 * from the location cache, requests the subject list and builds one tab per subject, and selecting
 * a subject tab sends the first news query. Every filter change resets mCurrentPage to 0 before
 * queryNewsData, while the paging callback increments it. initNewsData uses that page number to
 * choose between replacing and appending rows.
 */
package com.cylavia.module.recommend.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.RecommendMoreNewsAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RecommendNewsBean
import com.cylavia.model.VideoTypeBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.ChooseNewsAreaPop

import kotlinx.android.synthetic.main.activity_more_news.*

/**
 * MoreNewsActivity
 * describe：更多新闻
 */

class MoreNewsActivity : BaseActivity() {
    //分页信息
    private var mCurrentPage: Int = 0
    //当前tab
    private var mTabIndex: Int = -1
    //课程类型
    private var mCourseTypes: ArrayList<ChooseCourseItemBean> = ArrayList()
    // Subject id of the selected subject tab; for tab 0, queryNewsData maps it to both the channel
    // id and the channel name. It stays 0 until a subject is picked.
    private var mCurrentTypeId: Int = 0
    // Name of the selected subject; changeCourseType compares it with the tab texts to find the
    // tab to select.
    private var mCurrentType: String = ""

    //地域类型
    @Suppress("PrivatePropertyName")
    private var mChooseNewsAreaPop: ChooseNewsAreaPop? = null
    // Id of the chosen area, set from the pop-up or from the saved interest; it stays null until
    // one of those sets it.
    private var mCurrentArea: Int? = null
    // Sent as areaName2 on tab 0; it starts with the same label as the pop-up's first item.
    private var mCurrentAreaName: String = "全部"

    //用户兴趣
    private var mUserInterest = intArrayOf(0, 0, 0)
    // Saved interest area names; only index 0 is read, as the starting area name.
    private var mUserInterestArea = arrayOf("", "")
    // True only when all three saved interest ids are non-zero.
    private var mHasInterest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_news)
        // initView must run first, because initData fills the pop-up and tab layout that initView
        // creates and wires.
        initView()
        initData()
    }

    private fun initView() {
        initTabView()
        initTabTitleView()
        initRv()
    }

    private fun initData() {
        this.mUserInterest = SpUtils.getUserInterest()
        this.mUserInterestArea = SpUtils.getUserInterestArea()
        // For example, interest (3, 0, 5) gives false, so the 全部 area and the second subject are
        // preselected instead.
        this.mHasInterest = mUserInterest[0] != 0 && mUserInterest[1] != 0 && mUserInterest[2] != 0
        // getAreaData carries the chain on into the subject request, so the first news query
        // depends on the location cache being present.
        getAreaData()
    }

    /**
     * initTabView
     * describe：初始化顶部tab
     */
    private fun initTabView() {
        iv_back.setOnClickListener { onBackPressed() }
        tv_news_type_1.setOnClickListener { changeTab() }
        tv_news_type_2.setOnClickListener { changeTab() }
        // At this call mTabIndex is still -1, so it only selects tab 0 and sends no request; the
        // subject tab selection sends the first query.
        changeTab()
    }

    /**
     * changeTab
     * describe：切换tab
     */
    private fun changeTab() {
        val needQuery = mTabIndex != -1
        // Each call flips between 0 and 1, whichever of the two text views was clicked.
        mTabIndex = if (mTabIndex == 0) 1 else 0
        if (mTabIndex == 0) {
            tv_news_type_1.isSelected = true
            tv_news_type_2.isSelected = false
            //筛选框
            ll_choose_course_item_container.visibility = View.VISIBLE
        } else {
            tv_news_type_1.isSelected = false
            tv_news_type_2.isSelected = true
            //筛选框
            ll_choose_course_item_container.visibility = View.GONE
            //popWindow
            mChooseNewsAreaPop?.dismiss()
        }
        if (needQuery) {
            this.mCurrentPage = 0
            queryNewsData()
        }
    }

    private fun initTabTitleView() {
        tl_news_type!!.tabMode = TabLayout.MODE_SCROLLABLE
        tl_news_type!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Tabs carry only text, so the subject is found by comparing the tab text with
                    // each item name. The first match wins, and a tab with no matching item sends
                    // no request.
                    tepTabItemSelected@ for (itemBean in mCourseTypes) {
                        if (TextUtils.equals(itemBean.itemName, tab!!.text)) {
                            mCurrentType = itemBean.itemName ?: ""
                            mCurrentTypeId = itemBean.itemId ?: 0
                            mCurrentPage = 0
                            queryNewsData()
                            break@tepTabItemSelected
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }


        })
        CommonUtils.setIndicator(tl_news_type, 0, 0)
        ll_choose_type_container!!.setOnClickListener {
            // Opens the pop-up when it is absent or hidden; otherwise it dismisses it, which
            // reloads through onDismiss.
            if (mChooseNewsAreaPop == null || !mChooseNewsAreaPop!!.isShowing)
                showPopUpWindow(true)
            else
                showPopUpWindow(false)
        }

        //初始化区域选择
        mChooseNewsAreaPop = ChooseNewsAreaPop(this)
        //显示&&关闭
        mChooseNewsAreaPop?.setOnShowOrDismissListener(object : ChooseNewsAreaPop.OnShowOrDismissListener {
            //显示
            override fun onShow() {
                tv_choose_type!!.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                iv_choose_type_arrow!!.setImageResource(R.mipmap.arrow_gray_up)
            }

            //关闭
            override fun onDismiss() {
                tv_choose_type!!.setTextColor(CommonUtils.getColor(R.color.TextLite))
                iv_choose_type_arrow!!.setImageResource(R.mipmap.arrow_gray_down)
                // Every dismiss queries again from page 0, including dismiss from a tab switch or
                // from submit, so the list is replaced with the chosen area's first page.
                mCurrentPage = 0
                queryNewsData()
            }
        })
        //点击地域&&提交
        mChooseNewsAreaPop?.setOnItemClickListener(object : ChooseNewsAreaPop.OnAreaItemClickedListener {
            //点击地域item
            override fun areaItemClicked(itemBean: ChooseClassItemBean) {
                // Picking an item only records the area and moves the check mark; the request
                // waits until the pop-up is dismissed.
                mCurrentArea = itemBean.itemId
                mCurrentAreaName = itemBean.itemName ?: ""
                mChooseNewsAreaPop?.getAreaItemAdapter()?.dataSource?.forEach {
                    // Only items whose id equals the clicked id stay checked.
                    it.isChecked = it.itemId == itemBean.itemId
                }
                mChooseNewsAreaPop?.getAreaItemAdapter()?.notifyDataSetChanged()
                mCurrentPage = 0
            }
        }, object : ChooseNewsAreaPop.OnBottomClickedListener {
            //提交
            override fun onSubmitClicked() {
                // Submitting only dismisses the pop-up; onDismiss then resets the page and
                // queries.
                showPopUpWindow(false)
            }
        })
    }

    /**
     * initRv
     * describe：初始化新闻列表
     */
    private fun initRv() {
        rv_news.setSwipeEnable(true)
        val loadMoreView = DefaultLoadMoreView(this, rv_news.recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        rv_news.setLoadMoreFooter(loadMoreView)
        rv_news.setPagingableListener {
            // 到达加载更多时的回调
            mCurrentPage += 1
            queryNewsData()
        }
        rv_news.setOnRefreshListener {
            // 下拉刷新时的回调
            mCurrentPage = 0
            queryNewsData()
        }
        rv_news.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling ends a refresh indicator that is still showing.
                if (rv_news.isRefreshing) {
                    rv_news.setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

        })
        rv_news.setLayoutManager(LinearLayoutManager(this))
        rv_news.setEmptyView(LayoutInflater.from(this)
                .inflate(R.layout.view_empty, rv_news, false))
    }

    /**
     * showPopUpWindow
     * describe：显示或关闭地域弹窗
     */
    private fun showPopUpWindow(show: Boolean) {
        if (show) {
            // Anchored below the divider under the filter row.
            mChooseNewsAreaPop?.showAsDropDown(iv_news_type_divider)
        } else {
            if (mChooseNewsAreaPop != null && mChooseNewsAreaPop!!.isShowing) {
                mChooseNewsAreaPop?.dismiss()
            }
        }
    }

    /****************************get area | type data*******************************/

    /**
     * getAreaData
     * describe：获取地域
     */
    private fun getAreaData() {
        val areaCache = CacheUtils.get().getAsEntity("locationCache",
                LocationListCacheBean::class.java)
        // Without cached provinces and cities, the method shows an error and stops, so no subject
        // tabs are built and no news is requested.
        if (areaCache == null || areaCache.mProvinces == null || areaCache.mCities == null) {
            CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
            return
        }
        if (mHasInterest) {
            // Index 1 of the saved interest is used as the area id, the same value initAreaData
            // uses to check a province.
            mCurrentArea = mUserInterest[1]
            mCurrentAreaName = mUserInterestArea[0]
        }
        areaCache.let {
            mChooseNewsAreaPop?.getAreaItemAdapter()?.dataSource = initAreaData(it)
        }
        // Runs after the pop-up is filled, so the area state is set before the first news request.
        queryTypeData()
    }

    /**
     * initAreaData
     * describe：转换地域数据
     */
    private fun initAreaData(areaCache: LocationListCacheBean): ArrayList<ChooseClassItemBean> {
        val entity = arrayListOf<ChooseClassItemBean>()
        // Two fixed entries come first. 全部 has id 0 and is checked only when there is no saved
        // interest.
        entity.add(ChooseClassItemBean().apply {
            itemName = "全部"
            itemId = 0
            isChecked = !mHasInterest
        })
        entity.add(ChooseClassItemBean().apply {
            itemName = "全国"
            itemId = 100010
            isChecked = false
        })
        areaCache.mProvinces?.forEachIndexed { index, it ->
            val areaBean = ChooseClassItemBean().apply {
                itemName = it.areaName
                itemId = it.id
                // With a saved interest, the province whose id equals mUserInterest[1] is checked;
                // otherwise all provinces start unchecked.
                isChecked = mHasInterest && itemId == mUserInterest[1]
            }
            entity.add(areaBean)
        }
        return entity
    }

    /**
     * queryTypeData
     * describe：获取科目
     */
    private fun queryTypeData() {
        // parentId 0 asks for the subject list, and the result goes straight to initTypeData.
        getSimplePostRequest(Address.QUERY_VIDEO_TYPE, "parentId", 0)
                .execute(object : SimpleJsonCallback<PublicBean<List<VideoTypeBean>>, MoreNewsActivity>(this) {
                    override fun onResult(result: PublicBean<List<VideoTypeBean>>) {
                        initTypeData(result)
                    }
                })
    }

    /**
     * initTypeData
     * describe：转换科目数据
     */
    private fun initTypeData(bean: PublicBean<List<VideoTypeBean>>?) {
        // A null bean, a null entity or an empty list leaves the current subjects and tabs
        // unchanged.
        bean?.entity?.let {
            if (it.isNotEmpty()) {
                mCourseTypes.clear()
                it.forEach { itemBean ->
                    val courseItemBean = ChooseCourseItemBean()
                    courseItemBean.itemName = itemBean.subjectName
                    courseItemBean.itemId = itemBean.subjectId
                    courseItemBean.isChecked = false
                    mCourseTypes.add(courseItemBean)
                    // Adding the first tab to an empty TabLayout selects it and fires
                    // onTabSelected. The item is already in mCourseTypes by then, so the name
                    // match succeeds and a query is sent.
                    val tab = tl_news_type!!.newTab()
                    tab.text = courseItemBean.itemName
                    tl_news_type!!.addTab(tab)
                }
                if (mHasInterest) {
                    // With an interest, the subject whose id equals mUserInterest[0] is selected;
                    // if none matches, the method returns and the first tab stays selected.
                    changeCourseType(mCourseTypes.firstOrNull { itemBean -> itemBean.itemId == mUserInterest[0] }
                            ?: return)
                } else {
                    // Without an interest, the second subject (index 1) is preselected.
                    changeCourseType(mCourseTypes[1])
                }
            }
        }
    }

    /**
     * changeCourseType
     * describe：切换选择的科目项
     */
    private fun changeCourseType(itemBean: ChooseCourseItemBean) {
        // An item without an id is ignored.
        itemBean.itemId ?: return
        mCurrentType = itemBean.itemName ?: ""
        mCurrentTypeId = itemBean.itemId ?: 0
        mCurrentPage = 0
        // The loop runs up to tabCount inclusive. At that index getTabAt returns null, the text
        // check fails and the i == position check ends the loop. For example, with 3 tabs i runs
        // from 0 to 3, and a name found at 2 selects that tab.
        val position = tl_news_type!!.tabCount
        for (i in 0..position) {
            if (!TextUtils.equals(mCurrentType, tl_news_type!!.getTabAt(i)?.text)) {
                if (i == position) {
                    break
                }
                continue
            }
            // select() fires onTabSelected, which queries the news. Selecting the tab that is
            // already selected fires only the empty onTabReselected, so no second request is sent.
            tl_news_type!!.getTabAt(i)?.select()
            break
        }
    }

    /**
     * queryNewsData
     * describe：查询新闻列表
     */
    private fun queryNewsData() {
        val channelId = if (mTabIndex == 0) {
            // Channel for tab 0 comes from the selected subject in mCurrentTypeId;
            // tab 1 always uses the fixed channel 221.
            CommonUtils.getNewsType(mCurrentTypeId)
        } else {
            221
        }
        // Tab 0 filters by this category and by the chosen area name; tab 1 sends both empty.
        val category = if (mTabIndex == 0) "招考公告" else ""
        val newRequest = getSimplePostRequest(Address.RECOMMEND_NEWS
                , "siteId", 1
                , "channelId", channelId
                , "pageNo", mCurrentPage
                , "areaName2", (if (mTabIndex == 0) mCurrentAreaName else "")
                , "areaName", ""
                , "category", category
                , "pageSize", 20)
        if (mTabIndex == 0) {
            // channelName is added only on tab 0, taken from the same subject id as channelId.
            newRequest.params("channelName", CommonUtils.getUserInterestName(mCurrentTypeId))
        }
        newRequest.execute(object : SimpleJsonCallback<RecommendNewsBean, MoreNewsActivity>(this) {
            override fun onResult(result: RecommendNewsBean) {
                // The adapter is created on the first response and reused after that, so
                // initNewsData can cast it without a null check.
                if (rv_news.adapter == null) {
                    val adapter = RecommendMoreNewsAdapter(this@MoreNewsActivity).apply {
                        onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                val itemBean = this@apply.getData(position) as RecommendNewsBean.ListBean
                                // The detail page address ends with the item's id.
                                val url = "https://www.news-academy.example/app/gwynews/${itemBean.id}"
                                NewsDetailActivity.startAction(this@MoreNewsActivity, url)
                            }
                        }
                    }
                    rv_news.adapter = adapter
                }
                initNewsData(result)
            }

            override fun afterAll() {
                // Runs after each response to stop the refresh indicator.
                rv_news.setOnRefreshComplete()
            }

            override fun afterError() {
                // A failed request finishes loading with both flags false, the same as an empty
                // page.
                rv_news.onFinishLoading(false, false)
            }
        })
    }

    /**
     * initNewsData
     * describe：转换新闻列表数据
     */
    private fun initNewsData(result: RecommendNewsBean) {
        val adapter = rv_news.adapter as RecommendMoreNewsAdapter
        // Page 0 replaces the rows, and later pages are appended. For example, 20 items on page 0
        // replace the list, then page 1 adds its items below them; the first flag is true only
        // when items arrived.
        if (result.success && result.list != null) {
            if (result.list.isNotEmpty()) {
                if (mCurrentPage == 0)
                    adapter.setData(result.list)
                else
                    adapter.appendData(result.list)
                rv_news.onFinishLoading(true, false)
            } else {
                // An empty first page clears the rows left from the previous filter; an empty
                // later page keeps the rows already loaded.
                if (mCurrentPage == 0) adapter.clearData()
                rv_news.onFinishLoading(false, false)
            }
        } else {
            rv_news.onFinishLoading(false, false)
        }
    }
}
