/*
 * Shows a paged list of test papers for one exam point, and sends a tapped paper either to a new
 * test or to the parse of its last record. The delegate keeps the page counter and passes each
 * request to CategoryTestSLAndZYListPresenter. The presenter calls back onGetTestListSuccess or
 * onGetTestListFail, which decide whether rows are replaced or appended and whether the counter
 * rolls back. A broadcast receiver registered in initData runs the same page-1 reload as
 * refreshData.
 */
package com.cylavia.testlib.ui.test_sl_and_zy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter.InterviewTestListAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PullToRefreshRv

import kotlinx.android.synthetic.main.delegate_test_sl_and_zy_list.view.*

class CategoryTestSLAndZYListDelegate: BaseDelegate() {

    // One-based page of the last request: 1 means the result replaces the rows, and any higher
    // page means it is appended.
    private var mCurrentPage = 1
    private var mPointId = 0
    private var mPointName = ""
    private lateinit var mPresenter: CategoryTestSLAndZYListPresenter

    override fun setContentView(): Any {
        return R.layout.delegate_test_sl_and_zy_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mPointName = arguments?.getString(KEY_POINT_NAME) ?: ""
        contentView.tv_title.text = mPointName

        contentView.iv_back.setOnClickListener { pop() }

        contentView.rv_test_list.setCommonState()
        // The page is incremented before the request and rolled back on failure, so a failed
        // load-more asks for the same page on the next scroll.
        contentView.rv_test_list.setPagingableListener { mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, ++mCurrentPage, false) }
        // Pull-to-refresh restarts from page 1 and passes false for the loader flag, unlike the
        // first load and broadcast reloads.
        contentView.rv_test_list.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, false)
        }
    }

    override fun initData() {
        // The initView listeners read mPointId only when they fire, so they see the value set
        // here; a missing argument gives 0.
        mPointId = arguments?.getInt(KEY_POINT_ID) ?: 0

        // mPresenter is lateinit, so it must be set here before any listener, refreshData or the
        // receiver reaches it.
        mPresenter = CategoryTestSLAndZYListPresenter(this)
        mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
        registerRefreshReceiver()
    }

    fun refreshData() {
        // Returns without a request until the base class's view-created flag is set.
        if (!mIsViewCreated) return
        mCurrentPage = 1
        mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
    }

    fun onGetTestListSuccess(data: List<InterviewTestListBean.ListBeanX.ListBean>) {
        // The adapter and its click handler are built once, on the first successful response, and
        // are reused for every later page.
        if (contentView.rv_test_list.adapter == null) {
            val adapter = InterviewTestListAdapter(context)
            adapter.setOnItemClickListener {
                val subjectBean = adapter.getData(it)
                // Unanswered papers open the test, answered ones open the parse of the last record
                if (subjectBean.recordId == 0) {
                    start(StartTestDelegate.newInstance(Subject.TEST_CATEGORY, subjectBean.id, mPointName, Subject.PAPER_SL))
                } else {
                    start(LookParseDelegate.newInstance(subjectBean.recordId, false, true))
                }
            }

            contentView.rv_test_list.adapter = adapter
        }

        // An empty page 1 clears stale rows. An empty later page keeps the rows and does not roll
        // the counter back: after an empty page 3 it stays at 3.
        if (data.isEmpty()) {
            if (mCurrentPage == 1) {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.clearData()
            }
            contentView.rv_test_list.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.setData(data)
            } else {
                (contentView.rv_test_list.adapter as InterviewTestListAdapter?)?.appendData(data)
            }
            contentView.rv_test_list.onFinishLoading(true, false)
        }
        contentView.rv_test_list.setOnRefreshComplete()
    }

    fun onGetTestListFail(msg: String) {
        contentView.rv_test_list.setOnRefreshComplete()
        // The floor keeps the counter at 1 or above: a failed page 3 drops it to 2, and a failed
        // page 1 leaves it at 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_test_list.onFinishLoading(true, false)
        ToastUtils.showToast(msg)
    }

    // Any broadcast matching the filter below reloads page 1 with the loader flag set, like
    // refreshData but without its view-created check.
    private val mExamRefreshReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            mCurrentPage = 1
            mPresenter.getTestSLAndZYList(SpUtils.getUserId(), mPointId, mCurrentPage, true)
        }
    }

    private fun registerRefreshReceiver() {
        val filter = IntentFilter()
        filter.addAction("FILTER_INTERVIEW_TEST_REFRESH")
        // With no attached context the receiver is not registered, and broadcasts are missed.
        context?.registerReceiver(mExamRefreshReceiver,filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(mExamRefreshReceiver)
    }

    companion object {

        const val KEY_POINT_ID = "KEY_POINT_ID"
        const val KEY_POINT_NAME = "KEY_POINT_NAME"

        /**
         * Stores the point id and name under the keys that initView and initData read back.
         */
        fun newInstance(pointId: Int, pointName: String): CategoryTestSLAndZYListDelegate {
            val args = Bundle()
            args.putInt(KEY_POINT_ID, pointId)
            args.putString(KEY_POINT_NAME, pointName)
            val delegate = CategoryTestSLAndZYListDelegate()
            delegate.arguments = args
            return delegate
        }
    }
}
