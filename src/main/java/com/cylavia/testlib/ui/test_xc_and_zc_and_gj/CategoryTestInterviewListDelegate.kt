/*
 * Lists the interview tests for one point, page by page. It reads the point id and name from its
 * arguments and loads page 1 through the presenter. Pull-to-refresh, load-more and a refresh
 * broadcast ask the presenter for pages as well. The presenter reports back through
 * onGetInterviewTestListSuccess or onGetInterviewTestListFail. These callbacks use the shared
 * mCurrentPage to decide whether to replace or append rows. A tap on a row is sent out as a
 * broadcast, and the receiver is unregistered in onDestroyView.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestListBean
import com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter.InterviewTestListAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PullToRefreshRv
import kotlinx.android.synthetic.main.delegate_test_interview_list.view.*

class CategoryTestInterviewListDelegate : BaseDelegate() {

    // Assigned in initData, before the receiver is registered; any listener that fires earlier
    // would hit an uninitialized property.
    private lateinit var mPresenter: CategoryTestInterviewListPresenter

    //分页
    private var mCurrentPage = 1

    companion object {
        const val KEY_POINT_ID = "KEY_POINT_ID"
        const val KEY_POINT_NAME = "KEY_POINT_NAME"
        /**
         * The id and name travel in the arguments bundle; initData and initView read them back
         * later.
         */
        fun newInstance(pointId: Int, pointName: String): CategoryTestInterviewListDelegate {
            val delegate = CategoryTestInterviewListDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_POINT_ID, pointId)
            bundle.putString(KEY_POINT_NAME,pointName)
            delegate.arguments = bundle
            return delegate
        }
    }

    // Filled from the arguments in initData; it stays 0 when no id was passed.
    private var mPointId = 0
    // Any broadcast with action FILTER_INTERVIEW_TEST_REFRESH reloads page 1 with the loader
    // shown, discarding pages loaded so far.
    private val mExamRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mCurrentPage = 1
            mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId,mCurrentPage,true)
        }
    }

    //注册刷新广播
    private fun registerRefreshReceiver() {
        val filter = IntentFilter()
        filter.addAction("FILTER_INTERVIEW_TEST_REFRESH")
        // Registered on the current context; onDestroyView unregisters the same receiver object.
        context?.registerReceiver(mExamRefreshReceiver, filter)
    }


    override fun setContentView(): Any {
        return R.layout.delegate_test_interview_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // An absent name leaves the title empty instead of null.
        val pointName = arguments?.getString(KEY_POINT_NAME)?:""
        contentView.tv_title.text = pointName
        //返回
        contentView.iv_back.setOnClickListener {
            pop()
        }

        contentView.rv_interview_test.setCommonState()
        //加载更多
        contentView.rv_interview_test.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                // The page is advanced before the request; onGetInterviewTestListFail steps it
                // back if the request fails, so the next load-more asks for the same page again.
                mCurrentPage++
                mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId,mCurrentPage,false)
            }
        })
        contentView.rv_interview_test.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mCurrentPage = 1
                // Refresh passes false for the loader, unlike the first load and the broadcast.
                mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId,mCurrentPage,false)
            }
        })
    }

    override fun initData() {
        mPointId = arguments?.getInt(KEY_POINT_ID)?:0
        mPresenter = CategoryTestInterviewListPresenter(this)
        mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId,mCurrentPage,true)
        registerRefreshReceiver()
    }

    fun onGetInterviewTestListSuccess(data: List<InterviewTestListBean.ListBeanX.ListBean>) {
        //适配器
        if (contentView.rv_interview_test.adapter == null) {
            val adapter = InterviewTestListAdapter(context)
            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val data = adapter.getData(position)
                    val intent = Intent()
                    intent.action = "interviewTest"
                    // viewReport is true only when doneQst equals 1.
                    intent.putExtra("viewReport",data.doneQst == 1)
                    intent.putExtra("moduleId", data.id)
                    intent.putExtra("paperId", data.paperId)
                    context?.sendBroadcast(intent)
                }
            })
            contentView.rv_interview_test.adapter = adapter
        }

        // An empty page-1 result clears the rows. An empty later page leaves the rows as they are,
        // and mCurrentPage keeps the advanced value: an empty page 3 leaves it at 3.
        if (data.isEmpty()) {//无数据
            if (mCurrentPage == 1) {
                val adapter = contentView.rv_interview_test.adapter as InterviewTestListAdapter?
                adapter?.clearData()
            }
            contentView.rv_interview_test.onFinishLoading(false, false)
        } else {//有数据
            // Page 1 replaces all rows, and later pages append them. For example, a refresh after
            // reaching page 3 resets the page to 1, so setData drops the earlier pages.
            if (mCurrentPage == 1) {//首页或刷新

                val adapter = contentView.rv_interview_test.adapter as InterviewTestListAdapter?
                adapter?.setData(data)
            }else{//加载更多
                val adapter = contentView.rv_interview_test.adapter as InterviewTestListAdapter?
                adapter?.appendData(data)
            }
            contentView.rv_interview_test.onFinishLoading(true, false)
        }
        // The refresh indicator is stopped on every success path, whether the page was empty or
        // not.
        contentView.rv_interview_test.setOnRefreshComplete()
    }
    // Stops the refresh and load-more indicators and steps a failed load-more page back.
    fun onGetInterviewTestListFail(msg: String) {
        // A failed page 1 stays at 1, so the page never drops below 1.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
        contentView.rv_interview_test.setOnRefreshComplete()
        contentView.rv_interview_test.onFinishLoading(true, false)
        ToastUtils.showToast(msg)

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerRefreshReceiver, so no broadcast reaches this delegate after its view
        // is gone.
        context?.unregisterReceiver(mExamRefreshReceiver)
    }
}
