/*
 * Shows the interview tests of one exam point as a pull-to-refresh list, loaded 20 rows per page
 * through CategoryTestInterviewListPresenter, which calls back into onGetInterviewTestListSuccess
 * or onGetInterviewTestListFail. mCurrentPage is the shared state: refresh and the refresh
 * broadcast reset it to 1, paging advances it, and the callbacks read it to choose between
 * replacing and appending rows, or step it back on failure. initData creates the presenter before
 * the first request and before registering the receiver, which both depend on it. Tapping a row
 * does not navigate directly; it broadcasts the row's ids for another component to handle.
 */
package com.pritanex.ui.test_xc_and_zc_and_gj

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.ui.test_xc_and_zc_and_gj.adapter.InterviewTestListAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 面试测试列表
 */
internal class CategoryTestInterviewListDelegate : BaseDelegate(){

    private lateinit var mPresenter: CategoryTestInterviewListPresenter
    /**
     * The page number starts at 1 and is sent to the server as is; only page 1 replaces the
     * adapter contents.
     */
    private var mCurrentPage = 1
    private var mPointId = 0
    /**
     * Guards onDestroyView so that unregisterReceiver runs only after a registration, and only
     * once.
     */
    private var isRegisterTag = false // 是否注册广播

    /*刷新列表广播*/
    private val mExamRefreshReceiver = object : BroadcastReceiver() {
        // Any matching broadcast reloads from page 1 with the loader shown, discarding the current
        // paging position.
        override fun onReceive(context: Context?, intent: Intent?) {
            mCurrentPage = 1
            mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId, mCurrentPage, true)
        }
    }

    /* 注册刷新列表广播 */
    private fun registerRefreshReceiver(){
        val filter = IntentFilter()
        filter.addAction("FILTER_INTERVIEW_TEST_REFRESH")
        NewAPiUtils.registerReceiverTool(context, mExamRefreshReceiver, filter)
        isRegisterTag = true
    }

    override fun setContentView(): Any {
        return R.layout.delegate_test_interview_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<TextView>(R.id.tv_title).text = arguments?.getString(KEY_POINT_NAME)?:""

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Pops back when preFragment is set; otherwise the whole activity is closed.
            if(preFragment != null){
                pop()
            }else{
                activity?.finish()
            }
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).setCommonState()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).setPagingableListener {
            // The page advances before the request; a failed load rolls it back, so the next
            // paging call asks for the same page again.
            mCurrentPage++
            mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId, mCurrentPage, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).setOnRefreshListener {
            // Pull-to-refresh restarts at page 1 without the loader.
            mCurrentPage = 1
            mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId, mCurrentPage, false)
        }

    }

    override fun initData() {

        // Missing arguments fall back to point 0.
        mPointId = arguments?.getInt(KEY_POINT_ID)?:0

        mPresenter = CategoryTestInterviewListPresenter(this)

        mPresenter.getInterviewTestList(SpUtils.getUserId(),mPointId, mCurrentPage, true)

        registerRefreshReceiver()
    }

    /*请求试题列表成功*/
    fun onGetInterviewTestListSuccess(data: List<InterviewTestListBean.ListBeanX.ListBean>) {
        // The adapter is built once, on the first successful response, and reused for every later
        // page.
        if(contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).adapter == null){

            val adapter = InterviewTestListAdapter(context)

            adapter.setOnItemClickListener { position ->
                val itemData = adapter.getData(position)
                val intent = Intent()
                intent.action = "interviewTest"
                // viewReport is true only when doneQst is 1; the other extras identify the row's
                // module and paper.
                intent.putExtra("viewReport",itemData.doneQst == 1)
                intent.putExtra("moduleId",itemData.id)
                intent.putExtra("paperId",itemData.paperId)
                NewAPiUtils.sendBroadcastHandler(context,intent)
            }

            contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).adapter = adapter
        }

        // An empty page 1 clears stale rows, while an empty later page keeps the rows already
        // shown. Either way, loading finishes with false as its first flag, unlike the true used
        // after rows arrive.
        if(data.isEmpty()){
            if(mCurrentPage == 1){
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).adapter as InterviewTestListAdapter?)?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).onFinishLoading(false,false)
        }else{
            // Page 1 replaces all rows, for example after a refresh; later pages append, so page 3
            // adds rows 41 to 60 after the first 40.
            if(mCurrentPage == 1){
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).adapter as InterviewTestListAdapter?)?.setData(data)
            }else{
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).adapter as InterviewTestListAdapter?)?.appendData(data)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).onFinishLoading(true,false)
        }
        // Ends the refresh indicator on every success, whether or not the request came from a
        // refresh.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).setOnRefreshComplete()
    }

    /*请求面试列表失败*/
    fun onGetInterviewTestListFail(msg: String) {
        // Only pages above 1 are stepped back. A failed page-1 load leaves the counter at 1, so
        // the list never asks for page 0.
        if(mCurrentPage > 1){
            mCurrentPage--
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).setOnRefreshComplete()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_interview_test).onFinishLoading(true, false)
        ToastUtils.showToast(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(isRegisterTag){
            // Unregistering a receiver that is not registered throws, and the flag prevents that,
            // including a second unregister.
            context?.unregisterReceiver(mExamRefreshReceiver)
            isRegisterTag = false
        }

    }
    companion object {

        const val KEY_POINT_ID = "KEY_POINT_ID"
        const val KEY_POINT_NAME = "KEY_POINT_NAME"

        /**
         * Stores the point id and name in the arguments, where initData and initView read them
         * back.
         */
        fun newInstance(pointId: Int, pointName: String): CategoryTestInterviewListDelegate {

            val args = Bundle()
            args.putInt(KEY_POINT_ID,pointId)
            args.putString(KEY_POINT_NAME,pointName)
            val fragment = CategoryTestInterviewListDelegate()
            fragment.arguments = args
            return fragment
        }
    }
}
