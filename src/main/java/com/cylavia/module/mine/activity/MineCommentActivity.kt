/*
 * Shows the signed-in user's own comments as a paged list with pull-to-refresh. mCurrentPage is
 * shared by both gestures: refresh resets it to 1 and load-more increments it, and both then call
 * getCommentData. initCommentData uses the same page number to decide whether a response replaces
 * the adapter's data (page 1) or is appended to it. initView runs before initData, so the
 * listeners and layout manager are in place before the adapter is attached and the first request
 * is sent.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.CourseCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import cpm.nzh.core.views.BaseTopBarView

class MineCommentActivity : BaseActivity() {
    /**
     * One-based page number sent as currentPage; it is read after the response arrives, so it must
     * not change while a request is in flight.
     */
    private var mCurrentPage = 1
    private var mCommentAdapter: CourseCommentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_comment)

        initView()
        initData()
    }

    private fun initData() {
        mCommentAdapter = CourseCommentAdapter(this, true)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setAdapter(mCommentAdapter)
        getCommentData()
    }

    private fun initView() {
        findViewById<BaseTopBarView>(R.id.topbar).iv_back.setOnClickListener { finish() }
        // Enables the pull gesture that triggers the refresh listener below.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setSwipeEnable(true)
        val footer = DefaultLoadMoreView(this, findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).recyclerView)
        footer.setLoadmoreString("正在加载")
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setLoadMoreFooter(footer)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setPagingableListener {
            // The page is incremented before the request is sent, and no callback here lowers it
            // again.
            mCurrentPage++
            getCommentData()
        }
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setOnRefreshListener {
            mCurrentPage = 1
            getCommentData()
        }

        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).isRefreshing) {
                    // Any scroll while the refresh indicator is showing ends it, independently of
                    // the request callbacks.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        val layoutManager = LinearLayoutManager(this)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setLayoutManager(layoutManager)
    }

    /**
     * 获取评论数据
     */
    private fun getCommentData() {
        // Sends userId and currentPage as the POST parameters for one page.
        getSimplePostRequest(
            Address.QUERY_USER_COMMENT,
            "userId", SpUtils.getUserId(),
            "currentPage", mCurrentPage
        )
            .execute(object : SimpleJsonCallback<PublicBean<CourseCommentBean>, MineCommentActivity>(
                this,
                false,
                null,
                null,
                null
            ) {
                override fun afterBefore() {
                    // Turns the refresh indicator on for every request, including load-more pages.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).isRefreshing = true
                }

                override fun onResult(result: PublicBean<CourseCommentBean>) {
                    initCommentData(result)
                }

                override fun afterCacheError() {
                    // Ends load-more with false for both arguments, the same call an empty page
                    // makes.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).onFinishLoading(false, false)
                }

                override fun afterAll() {
                    // Hides the refresh indicator once the request finishes.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setOnRefreshComplete()
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 初始化评论数据
     * @param result 评论数据
     */
    private fun initCommentData(result: PublicBean<CourseCommentBean>) {
        //无评论时
        findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).setEmptyView(LayoutInflater.from(this).inflate(com.cylavia.core.R.layout.nodata, findViewById<PullToRefreshRecyclerView>(R.id.rv_comment), false))
        val courseAssessList = result.entity.courseAssessList
        if (courseAssessList != null && !courseAssessList.isEmpty()) {
            // Page 1 replaces the list, so a refresh drops earlier pages; later pages are
            // appended, e.g. pages 1, 2, 3 give the concatenation of three lists.
            if (mCurrentPage == 1) {
                mCommentAdapter?.setData(courseAssessList)
            } else {
                mCommentAdapter?.appendData(courseAssessList)
            }
            // The first argument is true only when the page had items, so an empty page passes
            // false.
            findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                // An empty first page clears old rows. An empty later page keeps what is already
                // shown.
                mCommentAdapter?.clearData()
            }
            findViewById<PullToRefreshRecyclerView>(R.id.rv_comment).onFinishLoading(false, false)
        }
    }
}
