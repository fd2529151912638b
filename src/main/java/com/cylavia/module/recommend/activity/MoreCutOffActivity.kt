/*
 * Shows a paged list of recommended cut-off items, fetched by POST twenty per page.
 * Pull-to-refresh resets to page one, and load-more moves to the next page. Every fetch goes
 * through initData, which reads mCurrentPage. Its response goes to initCutOffData, which creates
 * the adapter on first use and then replaces or appends rows depending on whether the page is 1.
 * The list's loading footer and refresh spinner are closed from the callback's error and afterAll
 * hooks.
 */
package com.cylavia.module.recommend.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.RecommendCutOffAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MoreCutOffBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RecommendCutOffBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_more_cut_off.*

class MoreCutOffActivity : BaseActivity() {

    // The page that the next initData call requests. It starts at 1, refresh resets it to 1 and
    // load-more increments it. initCutOffData reads it again when the response arrives to choose
    // between replacing and appending rows.
    private var mCurrentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_cut_off)
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
        rv_more_cut_off.setSwipeEnable(true)
        rv_more_cut_off.setLoadMoreFooter(
            DefaultLoadMoreView(this, rv_more_cut_off.recyclerView).apply {
                setLoadmoreString("正在加载")
            }
        )
        rv_more_cut_off.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                // Incremented before the request, so after the first 20 rows the next call asks
                // for page 2.
                mCurrentPage++
                initData()
            }
        })
        rv_more_cut_off.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Going back to page 1 makes initCutOffData replace the adapter's rows instead of
            // appending to them.
            mCurrentPage = 1
            initData()
        })
        rv_more_cut_off.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling closes any refresh spinner that is still showing.
                if (rv_more_cut_off.isRefreshing) {
                    rv_more_cut_off.setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

        })
        rv_more_cut_off.layoutManager = LinearLayoutManager(this)
        rv_more_cut_off.setEmptyView(
            LayoutInflater.from(this)
                .inflate(R.layout.view_empty, rv_more_cut_off, false)
        )
    }

    private fun initData() {
        // Every request sends provinceId 0 and pageSize 20, and the response is parsed as
        // PublicBean<MoreCutOffBean>.
        getSimplePostRequest(Address.RECOMMEND_CUT_OFF_MORE,
            "currentPage", mCurrentPage,
            "provinceId", 0,
            "pageSize", 20
        ).execute(object : SimpleJsonCallback<PublicBean<MoreCutOffBean>, MoreCutOffActivity>(this@MoreCutOffActivity, false, null, null, null) {
            override fun onResult(result: PublicBean<MoreCutOffBean>) {
                initCutOffData(result)
            }

            override fun afterError() {
                // On error, the footer is finished with the same false flags used for an empty
                // page.
                rv_more_cut_off.onFinishLoading(false, false)
            }

            override fun afterAll() {
                // Ends the refresh state after the result or error has been handled.
                rv_more_cut_off.setOnRefreshComplete()
            }
        })
    }

    private fun initCutOffData(result: PublicBean<MoreCutOffBean>) {
        // The adapter and its click listener are created only on the first response, and later
        // responses reuse them.
        if (rv_more_cut_off.adapter == null) {
            val adapter = RecommendCutOffAdapter(this)
            adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { position ->
                val bean = adapter.getData(position) as RecommendCutOffBean
                // A sellType of exactly "LIVE" opens CourseDetailsActivity; any other value,
                // including null, opens ClassPackageDetailsActivity.
                if (TextUtils.equals(bean.sellType, "LIVE")) {
                    CourseDetailsActivity.startAction(this@MoreCutOffActivity, bean.id)
                } else {
                    ClassPackageDetailsActivity.startAction(this@MoreCutOffActivity, bean.id)
                }
            }
            rv_more_cut_off.adapter = adapter
        }

        val adapter = rv_more_cut_off.adapter as RecommendCutOffAdapter
        // A missing entity and a missing CourseMergeList both become an empty list, so the empty
        // branch below handles both cases.
        val list = if (result.entity?.CourseMergeList == null) {
            ArrayList<RecommendCutOffBean>()
        } else {
            result.entity.CourseMergeList
        }
        if (list.isNullOrEmpty()) {
            // An empty first page clears old rows; an empty later page keeps the rows already
            // shown.
            if (mCurrentPage == 1) {
                adapter.clearData()
            }
            rv_more_cut_off.onFinishLoading(false, false)
        } else {
            // Page 1 replaces the data and later pages append to it. For example, with full pages,
            // page 3 adds rows 41–60 after the 40 already shown.
            if (mCurrentPage == 1) {
                adapter.setData(list)
            } else {
                adapter.appendData(list)
            }
            rv_more_cut_off.onFinishLoading(true, false)
        }
    }
}
