/*
 * Shows the current user's homework correction records as a paged, pull-to-refresh list that can
 * be filtered by state from a drop-down pop-up. The delegate holds the paging cursor mCurrentPage
 * and the filter mCurrentType. Every fresh load resets the page to 1 and calls the presenter;
 * these are the initial load, a filter pick, a pull refresh and a return from a corrected item.
 * Paging instead raises the page by one. The presenter answers through onGetCorrectDataSuccess or
 * onGetCorrectDataFail and then onGetCorrectDataFinish. The success path creates the adapter
 * lazily and either replaces or appends rows, depending on whether page 1 was asked for.
 */
package com.pritanex.ui.my_homework_correct_list

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.pritanex.bean.ChooseInterviewCorrectTypeBean
import com.pritanex.bean.HomeworkCorrectListBean
import com.pritanex.ui.look_parse.LookParseDelegate
import com.pritanex.ui.my_homework_correct_list.adapter.MyHomeworkCorrectListAdapter
import com.pritanex.ui.my_interview_correct_list.ChooseInterviewCorrectTypePop
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

class MyHomeworkCorrectListDelegate : BaseDelegate() {

    lateinit var mPresenter: MyHomeworkCorrectListPresenter
    lateinit var mTypePop: ChooseInterviewCorrectTypePop

    /**
     * A 1-based page index sent as the page parameter; onGetCorrectDataSuccess reads it to choose
     * between replacing and appending rows.
     */
    var mCurrentPage = 1
    /**
     * The state filter passed to the presenter; the empty default means no states parameter is
     * sent, so records of every state come back.
     */
    var mCurrentType = ""

    companion object {
        /**
         * Request code for opening a record; onFragmentResult matches it to decide whether to
         * reload the list.
         */
        private const val REQUEST_FOR_CORRECT = 10001

        fun newInstance(): MyHomeworkCorrectListDelegate {
            return MyHomeworkCorrectListDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_my_homework_correct_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener {
                    // With a previous fragment on the stack this delegate is popped; otherwise the
                    // host activity is finished.
                    if (preFragment != null) {
                        pop()
                    } else {
                        activity?.finish()
                    }
                }

        // Passing the negation of isShowing makes the button a toggle, so a second tap closes the
        // open pop-up; mTypePop is assigned below, before any tap can happen.
        contentView
                .findViewById<TextView>(R.id.tv_addition_button)
                .setOnClickListener { showPopUpWindow(!mTypePop.isShowing) }

        mTypePop = ChooseInterviewCorrectTypePop(requireContext())
        // The itemType strings become the states parameter: "" sends no filter, "0,1" asks for two
        // states in one request and "2" for a single state.
        val typeDataSource = arrayListOf<ChooseInterviewCorrectTypeBean>()
        val type1 = ChooseInterviewCorrectTypeBean().apply {
            itemType = ""
            itemName = "全部"
        }
        typeDataSource.add(type1)
        val type2 = ChooseInterviewCorrectTypeBean().apply {
            itemType = "0,1"
            itemName = "待批改"
        }
        typeDataSource.add(type2)
        val type3 = ChooseInterviewCorrectTypeBean().apply {
            itemType = "2"
            itemName = "已批改"
        }
        typeDataSource.add(type3)
        mTypePop.itemAdapter?.mDataSource = typeDataSource
        mTypePop.setOnItemClickListener(object : ChooseInterviewCorrectTypePop.OnItemClickedListener {
            override fun itemClicked(itemBean: ChooseInterviewCorrectTypeBean) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = itemBean.itemName
                // A null itemType falls back to empty, which means unfiltered; the page goes back
                // to 1 so the new results replace the list instead of being appended.
                mCurrentType = itemBean.itemType ?: ""
                mCurrentPage = 1
                mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
                mTypePop.dismiss()
            }
        })

        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setCommonStateWithNoDivider()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setPagingableListener {
            // The page is raised before the request; a failed load rolls it back, so the next
            // paging call asks for the same page again.
            mCurrentPage += 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
        }
    }

    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            mTypePop.showAsDropDown(contentView.findViewById<TextView>(R.id.tv_addition_button))
        } else {
            mTypePop.dismiss()
        }
    }

    override fun initData() {
        mPresenter = MyHomeworkCorrectListPresenter(this@MyHomeworkCorrectListDelegate)
        mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
    }

    fun onGetCorrectDataSuccess(correctData: HomeworkCorrectListBean) {
        // The adapter is built on the first successful response only, so this click listener is
        // attached once; later responses reuse the same adapter.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter == null) {
            val adapter = MyHomeworkCorrectListAdapter(requireContext())
            adapter.setOnItemClickListener { position ->
                val homeWorkBean = adapter.getData(position)
                // The record opens with startForResult so onFragmentResult can reload the list
                // when it comes back; the second argument is true only for records in state 2.
                startForResult(
                        LookParseDelegate.newInstance(
                                true,
                                homeWorkBean.state == 2,
                                homeWorkBean.id,
                                homeWorkBean.fkExamV2UserAnswerRecord,
                                homeWorkBean.fkUserUser
                        ), REQUEST_FOR_CORRECT)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter = adapter
        }
        // The banner shows the count of records still waiting for correction. Its close button
        // only hides it until the next response, which shows it again while the count stays above
        // 0.
        if (correctData.correctionV2RecordsByState > 0) {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_remain_count).text = "还有${correctData.correctionV2RecordsByState}份试题没批改"
            contentView.findViewById<ImageView>(R.id.iv_close_remain_count).setOnClickListener { contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE }
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE
        }

        val list = correctData.pageInfo.list
        // An empty page clears old rows only on page 1, and it passes false to onFinishLoading,
        // whereas a page with rows passes true.
        if (list.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as MyHomeworkCorrectListAdapter?)?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(false, false)
        } else {
            // Page 1 replaces the rows and later pages append; with the presenter's limit of 20, a
            // page 3 request adds records 41 to 60.
            if (mCurrentPage == 1) {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as MyHomeworkCorrectListAdapter?)?.setData(list)
            } else {
                (contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).adapter as MyHomeworkCorrectListAdapter?)?.appendData(list)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(true, false)
        }
    }

    fun onGetCorrectDataFail(errorMsg: String) {
        // The guard keeps the page from dropping below 1, so a failed first-page load stays on
        // page 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(true, false)
        ToastUtils.showToast(errorMsg)
    }

    fun onGetCorrectDataFinish() {
        // The presenter calls this after success or failure, so the refresh indicator is ended on
        // both paths.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setOnRefreshComplete()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only a RESULT_OK return to REQUEST_FOR_CORRECT triggers a reload from page 1; any other
        // result leaves the list as it is.
        if (requestCode == REQUEST_FOR_CORRECT && resultCode == Activity.RESULT_OK) {
            mCurrentPage = 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentType)
        }
    }
}
