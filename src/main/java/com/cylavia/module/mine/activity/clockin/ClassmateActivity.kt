/*
 * A screen that lists a course's classmates a page at a time, ten per request, with
 * pull-to-refresh and load-more. The course id comes from the "courseId" extra that startAction
 * sets. onCreate wires the list's listeners in initView, then initData reads the id and sends the
 * first request. Both listeners only change mCurrentPage and call getData. Its callback hands each
 * result to initResult, which replaces the rows for page 1 and appends them for any later page.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.MyClassMateAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockClassMateBean
import com.cylavia.net.SimpleJsonCallback

import kotlinx.android.synthetic.main.activity_classmate.*

/**
 * @describe 同班同学页面activity
 */
class ClassmateActivity : BaseActivity(){

    // Sent as currentPage. Refresh resets it to 1 and load-more adds 1. initResult treats page 1
    // as a replacement and any later page as an append.
    private var mCurrentPage = 1

    private var mCourseId:Int = 0

    //是否已经setAdapter
    private var mIsAdapterAttachedToRv = false

    // Set on the list only when the first result arrives; mIsAdapterAttachedToRv records that this
    // has happened.
    private var mMyClockInAdapter: MyClassMateAdapter? = null



    companion object {
        fun startAction(context: Context?, mCourseId:Int) {
            // With a null context no intent is built and nothing starts.
            if (context == null) return
            val intent = Intent(context, ClassmateActivity::class.java)
            intent.putExtra("courseId", mCourseId)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classmate)
        initView()
        initData()
    }

    private fun initData() {
        // Defaults to 0 when the extra is absent; the value is sent as fkClockCourseId.
        mCourseId = intent.getIntExtra("courseId", 0)
        getData()
        mMyClockInAdapter = MyClassMateAdapter(this)
    }

    private fun initView() {
        //返回键
        iv_back.setOnClickListener { finish() }
        // rv初始化
        rv_classmate.layoutManager = LinearLayoutManager(this)
        rv_classmate.setSwipeEnable(true)
        val loadMoreView = DefaultLoadMoreView(this, rv_classmate.recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        rv_classmate.setLoadMoreFooter(loadMoreView)
        rv_classmate.setSwipeEnable(true)
        //rv上拉加载更多
        rv_classmate.setPagingableListener {
            // For example, after two load-mores the next request asks for page 3. The counter is
            // not rolled back if that page fails or comes back empty.
            mCurrentPage++
            getData()
        }
        //rv下拉刷新
        rv_classmate.setOnRefreshListener {
            mCurrentPage = 1
            getData()
        }
        //rv滑动监听
        rv_classmate.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is showing dismisses it.
                if (rv_classmate.isRefreshing) {
                    rv_classmate.setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        //rv没有数据时显示的空布局
        rv_classmate.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, rv_classmate, false))
    }

    private fun getData() {
        // afterBefore turns the refresh indicator on before the request, and afterAll turns it off
        // again.
        OkGo.post<PublicBean<ClockClassMateBean>>(Address.URL_CLASS_MATE)
                .tag(this)
                .params("fkClockCourseId", mCourseId)
                .params("currentPage", mCurrentPage)
                .params("pageSize", 10)
                .execute(object : SimpleJsonCallback<PublicBean<ClockClassMateBean>, ClassmateActivity>(this, false) {

                    override fun afterBefore() {
                        rv_classmate.isRefreshing = true
                    }

                    override fun onResult(result: PublicBean<ClockClassMateBean>) {
                        initResult(result)
                    }

                    override fun afterError() {
                        rv_classmate.onFinishLoading(false, false)
                    }

                    override fun afterAll() {
                        rv_classmate.setOnRefreshComplete()
                    }
                })
    }

    private fun initResult(result: PublicBean<ClockClassMateBean>) {
        // The adapter is set only once, on the first result, so later pages reuse the same
        // adapter.
        if (!mIsAdapterAttachedToRv) {
            rv_classmate.setAdapter(mMyClockInAdapter)
            mIsAdapterAttachedToRv = true
        }
        val clockUserList = result.entity.clockUserList
        if (clockUserList != null && clockUserList.size > 0) {
            rv_classmate.visibility = View.VISIBLE
            ll_no_data_tip.visibility = View.GONE
            // Page 1 replaces the rows, so a pull-to-refresh drops old entries; later pages add to
            // the end.
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.setData(clockUserList)
            } else {
                mMyClockInAdapter?.appendData(clockUserList)
            }
            rv_classmate.onFinishLoading(true, false)

        } else {
            // An empty later page keeps the rows already shown and only ends loading. An empty
            // page 1 clears the adapter and replaces the list with the no-data tip.
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.clearData()
                rv_classmate.visibility = View.GONE
                ll_no_data_tip.visibility = View.VISIBLE
            }
            rv_classmate.onFinishLoading(false, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a fixed analytics event on every resume, not only when the screen is first shown.
        MobclickAgent.onEvent(this, "15B")
    }
}
