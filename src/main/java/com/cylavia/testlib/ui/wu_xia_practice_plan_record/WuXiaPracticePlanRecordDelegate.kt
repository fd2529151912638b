/*
 * Shows the user's finished exercise records in a paged pull-to-refresh list and opens a report
 * screen when a record is tapped. initData reads the stage-3 paper ids from the arguments, creates
 * the presenter and adapter, and asks for page 1. The list's refresh and load-more listeners reset
 * or advance mCurrentPage before asking again. The presenter answers through initTestHistory or
 * onTestHistoryFail, and both read mCurrentPage to decide whether to replace the rows, append to
 * them or step the page back.
 */
package com.cylavia.testlib.ui.wu_xia_practice_plan_record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestHistoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.wu_xia_practice_plan_record.adapter.WuXiaPracticePlanRecordAdapter
import com.cylavia.testlib.ui.wu_xia_test_report.WuXiaTestReportDelegate
import com.cylavia.testlib.ui.wu_xia_test_report.WuXiaTestReportFinalDelegate
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PullToRefreshRv

import me.yokeyword.fragmentation.ISupportFragment

/**
 * 吴下模式 - 我的练习方案记录
 */
class WuXiaPracticePlanRecordDelegate : BaseDelegate() {

    override fun setContentView(): Any = R.layout.delegate_wu_xia_practice_plan_record

    private lateinit var mPresenter: WuXiaPracticePlanRecordPresenter
    private var mPractiseRecordAdapter: WuXiaPracticePlanRecordAdapter? = null
    /**
     * Page of the latest request, always set before the request is sent, because the presenter's
     * callbacks compare it with 1 to choose between replacing and appending.
     */
    private var mCurrentPage = 1
    /**
     * Stays all zero unless the argument splits into exactly six tokens, and the tap handler
     * rejects a match on 0, so unset slots never open the final report.
     */
    private var mStage3PaperIds = IntArray(6)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        // The empty view is inflated with the list as parent only for layout params and is not
        // attached, since attachToRoot is false.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setCommonState()
            .addEmptyView(
                LayoutInflater.from(context).inflate(
                    R.layout.view_empty_transparent_wu_xia, contentView.findViewById(
                        R.id.rv_practise_record
                    ), false
                )
            )
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
            .setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
                override fun onLoadMoreItems() {
                    // Advanced before the request so the result is appended, and onTestHistoryFail
                    // steps it back if the request fails.
                    ++mCurrentPage
                    mPresenter.getTestHistoryData(
                        SpUtils.getUserId(),
                        Subject.PAPER_XC,
                        mCurrentPage,
                        false
                    )
                }
            })
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setOnRefreshListener {
            // Back to 1 so the reply replaces the current rows instead of appending to them.
            mCurrentPage = 1
            mPresenter.getTestHistoryData(
                SpUtils.getUserId(),
                Subject.PAPER_XC,
                mCurrentPage,
                false
            )
        }
    }

    override fun initData() {
        // 解析阶段3的paperId，需恰好为6个
        arguments?.getString(KEY_STAGE_3_PAPER_IDS)?.takeIf { it.isNotBlank() }?.let {
            val tokens = it.split(",")
            // Any other count, such as "11,12,13" with three tokens, leaves every slot at 0.
            if (tokens.size == 6) {
                var count = 0
                for (str in tokens) {
                    mStage3PaperIds[count] = NumberUtils.formatInt(str)
                    count++
                }
            }
        }
        mPresenter = WuXiaPracticePlanRecordPresenter(this)
        mPractiseRecordAdapter = WuXiaPracticePlanRecordAdapter(context)
        // Only this first load passes true for needLoader; refresh and load-more pass false.
        mPresenter.getTestHistoryData(
            SpUtils.getUserId(),
            Subject.PAPER_XC,
            mCurrentPage,
            true
        )
    }

    fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>?) {
        // The adapter is attached on the first reply, not in initView, and its click listener is
        // set before it is bound.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter
            == null
        ) {
            // 需要先初始化adapter和点击事件再绑定
            mPractiseRecordAdapter?.setOnItemClickListener {
                mPractiseRecordAdapter?.getData(it)?.apply {
                    // Records in any other state do nothing when tapped.
                    if (this.answerRecordState == 3) {
                        // The match returns the id itself. With ids [101, 0, …] and
                        // fkExamV2PaperMain 101, the result is 101 and the final report opens.
                        // With fkExamV2PaperMain 0, an unset slot matches and returns 0, which the
                        // next check rejects.
                        var stage3PaperId: Int? =
                            mStage3PaperIds.firstOrNull { stage3PaperId ->
                                stage3PaperId == this.fkExamV2PaperMain
                            }
                        if (null != stage3PaperId && stage3PaperId != 0) {
                            // 阶段3中的测试进入带有深度引导的报告详情界面
                            start(
                                WuXiaTestReportFinalDelegate.newInstance(
                                    this.id,
                                    stage3PaperId,
                                    Subject.PAPER_XC
                                )
                            )
                        } else {
                            // 其他测试进入不带有深度引导的报告详情界面
                            start(
                                WuXiaTestReportDelegate.newInstance(
                                    this.id,
                                    Subject.PAPER_XC,
                                    true
                                )
                            )
                        }
                    }
                }
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setAdapter(
                mPractiseRecordAdapter
            )
        }
        // A null or empty reply counts as no more data. On page 1 it also clears the old rows so a
        // refresh shows the empty view.
        if (null != historyList && historyList.isNotEmpty()) {
            // Keeps only state-3 records that have a name, so a page can show fewer rows than the
            // 50 requested.
            val validDataList = historyList.filter { bean ->
                bean.answerRecordState == 3 && !bean.paperMainName.isNullOrBlank()
            }
            if (mCurrentPage == 1) {
                mPractiseRecordAdapter?.setData(validDataList)
            } else {
                mPractiseRecordAdapter?.appendData(validDataList)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
                .onFinishLoading(true, false)
        } else {
            // 如果为第一页 则需要清空数据
            if (mCurrentPage == 1) {
                mPractiseRecordAdapter?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
                .onFinishLoading(false, false)
        }
        // 置空刷新状态
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).isRefreshing = false
    }

    fun onTestHistoryFail() {
        // Undoes the load-more increment so the next attempt asks for the same page again. Page 1
        // is never lowered.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).isRefreshing = false
    }

    companion object {
        const val KEY_STAGE_3_PAPER_IDS = "KEY_STAGE_3_PAPER_IDS"

        /**
         * The id string is stored under KEY_STAGE_3_PAPER_IDS and parsed again in initData.
         */
        fun newInstance(
            stage3PaperIds: String // 阶段3的测试id，以逗号分隔
        ): WuXiaPracticePlanRecordDelegate {
            val args = Bundle()
            args.putString(KEY_STAGE_3_PAPER_IDS, stage3PaperIds)
            return WuXiaPracticePlanRecordDelegate().apply {
                arguments = args
            }
        }
    }

}
