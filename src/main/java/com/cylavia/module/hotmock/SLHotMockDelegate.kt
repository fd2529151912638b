/*
 * Shows a horizontal bar of year filters above a paged pull-to-refresh list of hot mock items
 * loaded from the server. initView sets up both lists and their listeners, then initData fills the
 * year entries, attaches the adapters and loads page 1. getListDate posts the page, a limit of 10
 * and an optional year, and the result goes to initVodData, which replaces or appends items; any
 * failure goes to onListFail. The refresh, load-more and year-click listeners all change
 * mCurrentPage and mChooseName before each request.
 */
package com.cylavia.module.hotmock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.HotMockListBean
import com.cylavia.module.hotmock.adapter.HotMockListAdapter
import com.cylavia.module.hotmock.adapter.StringYearAdapter

class SLHotMockDelegate : BaseDelegate_New() {

    /**
     * Created in initData, so null until initView has run.
     */
    private var mHotMockListAdapter: HotMockListAdapter? = null
    private var mStringYearAdapter: StringYearAdapter? = null
    /**
     * 1-based page for the next request: a load-more raises it before the request, a refresh or a
     * year click sets it back to 1, and a failed later page lowers it again.
     */
    private var mCurrentPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns a layout resource id, not an inflated view.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_sl_hot_mock_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The year bar scrolls sideways, unlike the vertical item list.
        var managerH = LinearLayoutManager(context)
        managerH.orientation = LinearLayoutManager.HORIZONTAL
        contentView.findViewById<RecyclerView>(R.id.hot_mock_recy).layoutManager = managerH

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With no earlier fragment to return to, the whole host activity is closed instead of
            // popping.
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).swipeEnable = true
        var footer: BaseLoadMoreView? = null
        footer = DefaultLoadMoreView(context, contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).recyclerView)
        footer.setLoadmoreString("正在加载")

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
                .loadMoreFooter = footer
        // The page is raised before the request, so getListDate asks for the next page; false
        // keeps the refresh indicator hidden during load-more.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
                .setPagingableListener {
                    mCurrentPage++
                    getListDate(false)

                }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
                .setOnRefreshListener {
                    // Going back to page 1 makes initVodData replace the list instead of appending
                    // to it.
                    mCurrentPage = 1
                    getListDate(true)
                }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler)
                .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Any scroll during a refresh ends the refresh indicator.
                        if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing) {
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                        }
                    }

                    override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                    }
                })
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).layoutManager = LinearLayoutManager(context)

        // Inflated with the recycler as parent only for layout params; attachToRoot is false, so
        // the view is not added to it.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler) as ViewGroup, false)
        initData()
    }

    /**
     * Label of the selected year entry, set by year clicks and sent as mockHotYears unless it
     * matches the first entry's label.
     */
    var mChooseName = ""

    fun initData() {
        // Must run before setNewInstance below, because it fills the list the adapter shows; it
        // appends without clearing, so a second call would repeat the entries.
        getYear()
        mStringYearAdapter = StringYearAdapter(context!!)
        // Checks only the clicked entry by matching names, unchecks the rest, and reloads page 1
        // with the new year.
        mStringYearAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ChooseCourseItemBean?
            for (bean1 in mWriteMaterialCenterCate!!) {
                if (bean!!.getItemName() == bean1.getItemName()) {
                    bean1.setChecked(true)
                    mChooseName = bean1.getItemName()
                    mCurrentPage = 1
                    getListDate(true)
                } else {
                    bean1.setChecked(false)
                }
            }
            // The list is handed back and redrawn so the changed checked states appear.
            mStringYearAdapter?.setNewInstance(mWriteMaterialCenterCate)
            mStringYearAdapter?.notifyDataSetChanged()
        }
        mStringYearAdapter?.setNewInstance(mWriteMaterialCenterCate)
        contentView.findViewById<RecyclerView>(R.id.hot_mock_recy).adapter = mStringYearAdapter

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_empty, contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler) as ViewGroup, false)
        mHotMockListAdapter = HotMockListAdapter(context)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).adapter = mHotMockListAdapter
        mHotMockListAdapter?.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.getItem(position) as HotMockListBean.CateListBean?
            var vodId = bean!!.id.toString()
            var vodName = bean!!.mockHotName
            start(SLHotMockDetailDelegate.newInstance(vodId,vodName))
        }


        // First load of page 1, with the refresh indicator shown.
        getListDate(true)
    }


    fun getListDate(isRefresh: Boolean) {
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).isRefreshing = isRefresh
        var map = HashMap<String, String>()
        // When the first entry is selected, no year is sent, so the server is not filtered by
        // year. Clicking 2023 sends page=1, limit=10, mockHotYears=2023.
        if (mChooseName != "不限") {
            map.put("mockHotYears", mChooseName)

        }
        OkGo.post<HotMockListBean>(Address.URL_HOT_MOCK_LIST)
                .params("page", mCurrentPage)
                .params("limit", 10)
                .params(map)
                .execute(object : LoaderNetCallBacks<HotMockListBean>(this, false) {
                    override fun onResult(t: HotMockListBean) {
                        if (t.success) {
                            // The refresh indicator ends only on success; on failure onListFail
                            // ends it.
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
                            initVodData(t.entity)
                        } else {
                            // Shows the server's message, then rolls back the page as for a
                            // network error.
                            ToastUtils.showToast(t.message)
                            onListFail()
                        }
                    }

                    override fun onError(response: Response<HotMockListBean>?) {
                        super.onError(response)
                        onListFail()
                    }
                })
    }

    /**
     * A failed page ends the refresh indicator and the load-more, and is asked for again on the
     * next scroll.
     */
    private fun onListFail() {
        // Page 1 is never lowered, so the counter never drops below 1. If page 3 fails, the
        // counter goes back to 2.
        if (mCurrentPage > 1) {
            mCurrentPage--
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).setOnRefreshComplete()
    }

    // Only items with mockHotState "1" are shown
    private fun initVodData(cateList: MutableList<HotMockListBean.CateListBean>) {
        // Page 1 replaces the adapter data and later pages append to it. Filtering happens after
        // paging, so a page of 10 can add fewer rows, or none.
        if (cateList!=null&&cateList!!.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mHotMockListAdapter?.setNewInstance(cateList.filter {
                    it.mockHotState=="1"
                }.toMutableList())
            } else {
                mHotMockListAdapter?.addData(cateList.filter {
                    it.mockHotState=="1"
                }.toMutableList())
            }
            // A non-empty raw page leaves load-more on, even if the filter removed every item.
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(true, false)
        } else {

            // An empty first page clears any old rows so the empty view can show; an empty later
            // page keeps what is already listed.
            if (mCurrentPage == 1) {
                mHotMockListAdapter?.data?.clear();
                mHotMockListAdapter?.notifyDataSetChanged();
            }
            // An empty page turns load-more off until the next refresh resets the list.
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.discuss_mainrecycler).onFinishLoading(false, false)
        }

    }


    /**
     * Year entries for the filter bar, filled by getYear and shared with the year adapter; the
     * click listener edits their checked states in place.
     */
    private var mWriteMaterialCenterCate = java.util.ArrayList<ChooseCourseItemBean>()


    /**
     * Builds year entries but adds only four to the list. The first entry, already checked, is the
     * one that sends no year filter.
     */
    fun getYear() {
        val cityBean0 = ChooseCourseItemBean()
        cityBean0.setItemName("不限")
        cityBean0.setItemId(0)
        cityBean0.setChecked(true)

        val cityBean = ChooseCourseItemBean()
        cityBean.setItemName("2011")
        cityBean.setItemId(0)
        cityBean.setChecked(false)

        val cityBean1 = ChooseCourseItemBean()
        cityBean1.setItemName("2012")
        cityBean1.setItemId(0)
        cityBean1.setChecked(false)

        val cityBean2 = ChooseCourseItemBean()
        cityBean2.setItemName("2013")
        cityBean2.setItemId(0)
        cityBean2.setChecked(false)

        val cityBean3 = ChooseCourseItemBean()
        cityBean3.setItemName("2014")
        cityBean3.setItemId(0)
        cityBean3.setChecked(false)

        val cityBean4 = ChooseCourseItemBean()
        cityBean4.setItemName("2015")
        cityBean4.setItemId(0)
        cityBean4.setChecked(false)

        val cityBean5 = ChooseCourseItemBean()
        cityBean5.setItemName("2016")
        cityBean5.setChecked(false)

        val cityBean6 = ChooseCourseItemBean()
        cityBean6.setItemName("2017")
        cityBean6.setChecked(false)

        val cityBean7 = ChooseCourseItemBean()
        cityBean7.setItemName("2018")
        cityBean7.setChecked(false)

        val cityBean8 = ChooseCourseItemBean()
        cityBean8.setItemName("2019")
        cityBean8.setChecked(false)

        val cityBean9 = ChooseCourseItemBean()
        cityBean9.setItemName("2020")
        cityBean9.setChecked(false)

        val cityBean10 = ChooseCourseItemBean()
        cityBean10.setItemName("2021")
        cityBean10.setChecked(false)

        val cityBean11 = ChooseCourseItemBean()
        cityBean11.setItemName("2022")
        cityBean11.setChecked(false)


        val cityBean12 = ChooseCourseItemBean()
        cityBean12.setItemName("2023")
        cityBean12.setChecked(false)


        val cityBean13 = ChooseCourseItemBean()
        cityBean13.setItemName("2024")
        cityBean13.setChecked(false)


        // Add order sets display order: the first entry, then 2024, 2023 and 2022.
        mWriteMaterialCenterCate!!.add(cityBean0)
        mWriteMaterialCenterCate!!.add(cityBean13)
        mWriteMaterialCenterCate!!.add(cityBean12)
        mWriteMaterialCenterCate!!.add(cityBean11)
    }
}
