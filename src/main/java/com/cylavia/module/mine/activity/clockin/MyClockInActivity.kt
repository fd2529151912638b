/*
 * Shows the signed-in user's clock-in courses in a paged pull-to-refresh list. Pulling down resets
 * mCurrentPage to 1 and the load-more footer increments it, and both then call getData, which
 * posts the user id, courseStatus "1" and the page number. Each response goes to initResult, which
 * attaches the adapter on the first result, replaces rows on page 1 and appends them on later
 * pages, then reports to the list whether paging may go on. Tapping a row opens
 * ClockDetailActivity when the row has task types, and otherwise shows a toast.
 */
package com.cylavia.module.mine.activity.clockin

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.MyClockInAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockMyCouseListBean
import com.cylavia.net.SimpleJsonCallback
import cpm.nzh.core.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_my_clock_in.*

class MyClockInActivity : BaseActivity() {
    // Guards initResult so that the adapter is assigned to the list only once, when the first
    // response arrives, rather than in initView.
    private var mIsAdapterAttachedToRv = false

    private var mMyClockInAdapter: MyClockInAdapter? = null

    // This is a 1-based page number sent as "page". Page 1 replaces the adapter's rows, and any
    // higher page appends to them.
    private var mCurrentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_clock_in)
        // initView configures the list and its listeners before initData creates the adapter and
        // requests page 1.
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { finish() }

        rv_my_clock_in.setSwipeEnable(true)
        val mDefaultLoadView = DefaultLoadMoreView(this, rv_my_clock_in.recyclerView)
        mDefaultLoadView.setLoadmoreString("正在加载")
        rv_my_clock_in.setLoadMoreFooter(mDefaultLoadView)
        // Load-more advances the page before fetching, so after page 2 has loaded, reaching the
        // footer requests page 3.
        rv_my_clock_in.setPagingableListener(PullToRefreshRecyclerView.PagingableListener {
            mCurrentPage++
            getData()
        })
        rv_my_clock_in.setOnRefreshListener(PullToRefreshRecyclerView.OnRefreshListener {
            mCurrentPage = 1
            getData()
        })

        rv_my_clock_in.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is visible dismisses it.
                if (rv_my_clock_in.isRefreshing) {
                    rv_my_clock_in.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

        rv_my_clock_in.setLayoutManager(LinearLayoutManager(this))
        rv_my_clock_in.setEmptyView(
            LayoutInflater.from(this).inflate(
                R.layout.view_empty,
                rv_my_clock_in,
                false
            )
        )
    }

    private fun initData() {
        mMyClockInAdapter = MyClockInAdapter(this)
        mMyClockInAdapter?.setOnItemClickListener { position ->
            val data = mMyClockInAdapter?.getData(position)

            // Only rows with a non-empty taskTypes open the detail screen, which receives the
            // row's id and taskTypes.
            if (!TextUtils.isEmpty(data?.taskTypes)) {
                ClockDetailActivity.startAction(this, data!!.id, data.taskTypes)
            } else {
                ToastUtils.showShort("当前数据有问题，请联系技术人员")
            }
        }
        getData()
    }

    private fun getData() {
        getSimplePostRequest(
            Address.URL_CLOCK_MY_COURSE_LIST,
            "fkClockUserId", SpUtils.getUserId(),
            "courseStatus", "1",
            "page", mCurrentPage
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<ClockMyCouseListBean>, MyClockInActivity>(this, false, null, null, null) {

                // The indicator shown before the request is cleared again in afterAll.
                override fun afterBefore() {
                    rv_my_clock_in.isRefreshing = true
                }

                override fun onResult(result: PublicBean<ClockMyCouseListBean>) {
                    initResult(result)
                }

                override fun afterError() {
                    // A failed request makes the same call that initResult makes for an empty
                    // page, so a failure stops paging in the same way.
                    rv_my_clock_in.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    rv_my_clock_in.setOnRefreshComplete()
                }
            })
    }

    private fun initResult(result: PublicBean<ClockMyCouseListBean>?) {
        if (!mIsAdapterAttachedToRv) {
            rv_my_clock_in.adapter = mMyClockInAdapter
            mIsAdapterAttachedToRv = true
        }

        val clockCourseList = result?.entity?.clockCourseList
        // A null or empty list clears the rows only on page 1, so a refresh that returns nothing
        // empties the screen. An empty page 3, by contrast, keeps the rows of pages 1 and 2.
        if (clockCourseList.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.clearData()
            }
            rv_my_clock_in.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.setData(clockCourseList)
            } else {
                mMyClockInAdapter?.appendData(clockCourseList)
            }
            // A non-empty page passes true, which leaves the footer able to request the next page.
            rv_my_clock_in.onFinishLoading(true, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs an analytics event each time the screen resumes.
        MobclickAgent.onEvent(this, "15B")
    }
}
