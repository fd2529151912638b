/*
 * Shows the user's finished practice test history as a paged, refreshable list and opens a report
 * for a tapped entry. The arguments supply six comma-separated stage-3 paper ids. initData parses
 * them, creates the presenter and adapter, and asks for page 1. The presenter calls back
 * initTestHistory with each page, or onTestHistoryFail on failure, and both read and adjust
 * mCurrentPage, which the paging and refresh listeners set before each request. Those listeners
 * use mPresenter, which is only assigned in initData.
 */
package com.pritanex.ui.wu_xia_practice_plan_record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.ui.wu_xia_practice_plan_record.adapter.WuXiaPracticePlanRecordAdapter
import com.pritanex.ui.wu_xia_test_report.WuXiaTestReportDelegate
import com.pritanex.ui.wu_xia_test_report.WuXiaTestReportFinalDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import kotlinx.android.synthetic.main.delegate_wu_xia_practice_plan_record.view.*

class WuXiaPracticePlanRecordDelegate : BaseDelegate() {

    private var mPractiseRecordAdapter: WuXiaPracticePlanRecordAdapter? = null
    // Page number of the most recent request. It starts at 1 and is stepped back when a load
    // fails.
    private var mCurrentPage = 1
    private lateinit var mPresenter: WuXiaPracticePlanRecordPresenter

    //第三环节的试卷id列表
    private var mStage3PaperIds: IntArray = IntArray(6)

    override fun setContentView(): Any = R.layout.delegate_wu_xia_practice_plan_record

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener {
            pop()
        }

        contentView.rv_practise_record.setCommonState().addEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty, contentView.rv_practise_record, false))
        // Loading more raises the page before asking. The loader is not shown for paging or for
        // refresh.
        contentView.rv_practise_record.rv_practise_record.setPagingableListener({
            mCurrentPage += 1
            mPresenter.getTestHistoryData(SpUtils.getUserId(), Subject.PAPER_XC, mCurrentPage, false)
        })
        contentView.rv_practise_record.rv_practise_record.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTestHistoryData(SpUtils.getUserId(), Subject.PAPER_XC, mCurrentPage, false)
        }
    }

    override fun initData() {
        //拿到传递过来的 第三环节的试卷id
        val paperIds = arguments?.getString(KEY_STAGE_3_PAPER_IDS)
        if (!paperIds.isNullOrBlank()) {
            val result = paperIds.split(",")
            // Any other count of parts leaves every id at zero, so every entry opens the ordinary
            // report.
            if (result.size == 6) {
                result.forEachIndexed { index, paperId ->
                    mStage3PaperIds[index] = NumberUtils.formatInt(paperId)
                }
            }
        }

        mPresenter = WuXiaPracticePlanRecordPresenter(this)
        mPractiseRecordAdapter = WuXiaPracticePlanRecordAdapter(context)

        //获取历史测试
        mPresenter.getTestHistoryData(SpUtils.getUserId(), Subject.PAPER_XC, mCurrentPage, true)

    }

    fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>?) {
        // The click listener and adapter are attached only on the first result, and later pages
        // reuse them.
        if (contentView.rv_practise_record.adapter == null) {
            mPractiseRecordAdapter?.setOnItemClickListener { position ->
                //跳转到报告页面
                val data = mPractiseRecordAdapter?.getData(position)
                if (data?.answerRecordState == 3) {//已完成测试
                    //检查是否是第三环节的
                    var paperId: Int? = null
                    mStage3PaperIds.forEach {
                        if (it == data.fkExamV2PaperMain) {
                            paperId = it
                            // This only ends the current lambda call, but any later match has the
                            // same value, so paperId is unchanged.
                            return@forEach
                        }
                    }

                    // No match, or a match on a zero id, opens the regular report. For example,
                    // with ids 11,12,13,14,15,16, an entry on paper 13 opens the final report for
                    // paper 13.
                    if (paperId == null || paperId == 0) {
                        start(WuXiaTestReportDelegate.newInstance(data.id, Subject.PAPER_XC, true))
                    } else {
                        start(WuXiaTestReportFinalDelegate.newInstance(data.id, paperId!!, Subject.PAPER_XC))
                    }

                }
            }
            contentView.rv_practise_record.setAdapter(mPractiseRecordAdapter)
        }

        if (!historyList.isNullOrEmpty()) {
            val list = mutableListOf<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>()
            //过滤掉没有名字的
            historyList.forEach {
                if (it.answerRecordState == 3 && !it.paperMainName.isNullOrBlank()) {
                    list.add(it)
                }
            }

            // Page 1, asked for by initData or by refresh, replaces the rows, and later pages
            // append to them.
            if (mCurrentPage == 1) {
                mPractiseRecordAdapter?.setData(list)
            } else {
                mPractiseRecordAdapter?.appendData(list)
            }
            contentView.rv_practise_record.onFinishLoading(true, false)
        } else {
            // An empty first page clears the old rows, so a refresh does not leave earlier entries
            // on screen.
            if (mCurrentPage == 1) {
                mPractiseRecordAdapter?.clearData()
            }
            contentView.rv_practise_record.onFinishLoading(false, false)
        }

        contentView.rv_practise_record.isRefreshing = false
    }

    fun onTestHistoryFail() {
        // Stepping back lets the next paging request ask for the same page again, and page 1 stays
        // 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_practise_record.onFinishLoading(true, false)
        contentView.rv_practise_record.isRefreshing = false
    }

    companion object {
        const val KEY_STAGE_3_PAPER_IDS = "KEY_STAGE_3_PAPER_IDS"
        fun newInstance(stage3PaperIds: String): WuXiaPracticePlanRecordDelegate {
            val delegate = WuXiaPracticePlanRecordDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_STAGE_3_PAPER_IDS, stage3PaperIds)
            delegate.arguments = bundle

            return delegate
        }
    }

}
