/*
 * Lists a teacher's interview answers through MyInterviewCorrectListPresenter, which reports back
 * through onGetCorrectDataSuccess, onGetCorrectDataFail and onGetCorrectDataFinish. mCurrentPage
 * and mCurrentStatus hold the paging and filter state that every request sends: choosing a filter
 * or pulling to refresh resets the page to 1, paging adds one, and a failed request takes the
 * increment back. The list adapter is created on the first successful load; after that, page 1
 * replaces the rows and later pages append. initView wires the controls and the filter pop-up, and
 * initData creates the presenter and makes the first request.
 */
package com.pritanex.ui.my_interview_correct_list

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.pritanex.bean.ChooseInterviewCorrectTypeBean
import com.pritanex.bean.InterviewTestCorrectBean
import com.pritanex.ui.interview_start_test.InterviewStartTestDelegate
import com.pritanex.ui.my_interview_correct_list.adapter.MyInterviewCorrectListAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Teacher's list of interview answers to correct (我的 → 面试批改), with a status filter pop-up,
 * pull-to-refresh and paging; a row opens the answer in InterviewStartTestDelegate for correction.
 */
class MyInterviewCorrectListDelegate : BaseDelegate() {

    /**
     * Assigned in initData; the listeners set up in initView use it only when they fire, which is
     * after initData has run.
     */
    lateinit var mPresenter: MyInterviewCorrectListPresenter
    /**
     * Assigned in initView below the tv_addition_button listener that reads it; that listener only
     * runs on a click, after the assignment.
     */
    lateinit var mTypePop: ChooseInterviewCorrectTypePop

    /**
     * Page numbers start at 1; success callbacks compare against 1 to decide between replacing and
     * appending rows.
     */
    var mCurrentPage = 1
    /** 0 = all, 1 = waiting for correction, 2 = corrected; 0 sends no "status" param. */
    var mCurrentStatus = 0

    companion object {
        fun newInstance(): MyInterviewCorrectListDelegate {
            return MyInterviewCorrectListDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_my_interview_correct_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener {
                    if (preFragment != null) {
                        pop()
                    } else {
                        activity?.finish()
                    }
                }

        contentView
                .findViewById<TextView>(R.id.tv_addition_button)
                .setOnClickListener { showPopUpWindow(!mTypePop.isShowing) }

        mTypePop = ChooseInterviewCorrectTypePop(context!!)
        // The filter options; each itemType string is parsed into mCurrentStatus when picked.
        val typeDataSource = arrayListOf<ChooseInterviewCorrectTypeBean>()
        typeDataSource.add(ChooseInterviewCorrectTypeBean().apply {
            itemType = "0"
            itemName = "全部"
        })
        typeDataSource.add(ChooseInterviewCorrectTypeBean().apply {
            itemType = "1"
            itemName = "待批改"
        })
        typeDataSource.add(ChooseInterviewCorrectTypeBean().apply {
            itemType = "2"
            itemName = "已批改"
        })
        mTypePop.itemAdapter?.mDataSource = typeDataSource
        mTypePop.setOnItemClickListener(object : ChooseInterviewCorrectTypePop.OnItemClickedListener {
            override fun itemClicked(itemBean: ChooseInterviewCorrectTypeBean) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = itemBean.itemName
                // A null or non-numeric itemType falls back to 0, meaning all; for example "2"
                // becomes 2 and "x" becomes 0.
                mCurrentStatus = itemBean.itemType?.toIntOrNull() ?: 0
                // A new filter always starts again at page 1, so the result replaces the rows
                // instead of appending to them.
                mCurrentPage = 1
                // Passes true as the last argument, as initData does; pull-to-refresh and paging
                // pass false.
                mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentStatus, true)
                mTypePop.dismiss()
            }
        })

        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setCommonStateWithNoDivider()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentStatus, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setPagingableListener {
            // The page is raised before the request; onGetCorrectDataFail lowers it again if the
            // load fails.
            mCurrentPage += 1
            mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentStatus, false)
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
        mPresenter = MyInterviewCorrectListPresenter(this@MyInterviewCorrectListDelegate)
        mPresenter.getCorrectData(SpUtils.getUserId(), mCurrentPage, mCurrentStatus, true)
    }

    fun onGetCorrectDataSuccess(correctData: InterviewTestCorrectBean) {
        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list)
        // Created only once, so the click listener and later loads all use the same adapter.
        if (rv.adapter == null) {
            val adapter = MyInterviewCorrectListAdapter(context!!)
            adapter.setOnItemClickListener { position ->
                val item = adapter.getData(position)
                // The sixth argument is false only when item.status is 1; teacherName and
                // className go as empty strings when null.
                start(
                        InterviewStartTestDelegate.newInstance(
                                item.id,
                                item.paperId,
                                item.moduleId,
                                item.userId,
                                true,
                                item.status != 1,
                                item.teacherName ?: "",
                                item.className ?: ""
                        ))
            }
            rv.adapter = adapter
        }
        // The banner shows while answers are still waiting; closing it hides it until the next load.
        if (correctData.noCorrectionNum > 0) {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.VISIBLE
            // The pending count goes into the text; for example, noCorrectionNum 3 gives
            // "还有3份试题没批改".
            contentView.findViewById<TextView>(R.id.tv_remain_count).text = "还有${correctData.noCorrectionNum}份试题没批改"
            // Sets the close handler again on every load that shows the banner, so the next load
            // with a positive count shows it again.
            contentView.findViewById<ImageView>(R.id.iv_close_remain_count).setOnClickListener { contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE }
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_remain_count_container).visibility = View.GONE
        }

        val list = correctData.list
        // Non-null here, because the block above creates the adapter when none is attached.
        val adapter = rv.adapter as MyInterviewCorrectListAdapter?
        if (list.isNullOrEmpty()) {
            // An empty later page keeps the rows already shown; only an empty first page clears
            // them.
            if (mCurrentPage == 1) {
                adapter?.clearData()
            }
            // false reports that no further pages follow, so paging stops.
            rv.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                adapter?.setData(list)
            } else {
                adapter?.appendData(list)
            }
            // More pages follow unless the server marks this one as the last.
            rv.onFinishLoading(correctData.page == null || !correctData.page.last, false)
        }
    }

    fun onGetCorrectDataFail(errorMsg: String) {
        // Takes back the increment made for paging; for example, a failed load of page 3 returns
        // to page 2, and page 1 stays at 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).onFinishLoading(true, false)
        ToastUtils.showToast(errorMsg)
    }

    fun onGetCorrectDataFinish() {
        // Called once a request ends, whether it succeeded or failed, so the pull-to-refresh
        // indicator always stops.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_correct_list).setOnRefreshComplete()
    }

}
